// Stand-in for cube-sdk's paged data model: asks its subclass for the first page, the next page or
// everything again, and keeps the answers in its ListPageInfo.
package in.srain.cube.views.list;

import java.util.List;

public abstract class PagedListDataModel<T> {

    protected ListPageInfo<T> mListPageInfo;

    protected abstract void doQueryData();

    /**
     * Asks again for what is loaded; the answer replaces the list.
     */
    protected void refreshData() {
        doQueryData();
    }

    public ListPageInfo<T> getListPageInfo() {
        return mListPageInfo;
    }

    public void queryFirstPage() {
        mListPageInfo.prepareForFirstPage();
        doQueryData();
    }

    public void queryNextPage() {
        if (mListPageInfo.prepareForNextPage()) {
            doQueryData();
        }
    }

    public void refresh() {
        mListPageInfo.prepareForRefresh();
        refreshData();
    }

    protected void setRequestResult(List<T> data, int total) {
        mListPageInfo.updateListInfo(data, total);
    }

    /**
     * A page that did not come: the list stays as it is and may be asked for again.
     */
    protected void setRequestFail() {
        mListPageInfo.requestFail();
    }
}
