// Stand-in for cube-sdk's load-more container: a list that asks for its next page at its end.
package in.srain.cube.views.loadmore;

public interface LoadMoreContainer {

    void useDefaultFooter();

    void setLoadMoreHandler(LoadMoreHandler handler);

    void loadMoreFinish(boolean emptyResult, boolean hasMore);

    void loadMoreError(int errorCode, String errorMessage);
}
