// Stand-in for cube-sdk's paged list state: the items loaded so far, the total the server reports
// and where the next page starts.
package in.srain.cube.views.list;

import java.util.ArrayList;
import java.util.List;

public class ListPageInfo<T> {

    private final int mNumPerPage;
    private final List<T> mDataList = new ArrayList<T>();
    private int mStart;
    private int mTotal;
    private boolean mReplace = true;
    private boolean mBusy;

    public ListPageInfo(int numPerPage) {
        mNumPerPage = numPerPage;
    }

    void prepareForFirstPage() {
        mStart = 0;
        mReplace = true;
        mBusy = true;
    }

    /**
     * False while a page is on its way or when all items are loaded.
     */
    boolean prepareForNextPage() {
        if (mBusy || !hasMore()) {
            return false;
        }
        mStart = mDataList.size();
        mReplace = false;
        mBusy = true;
        return true;
    }

    void prepareForRefresh() {
        mReplace = true;
        mBusy = true;
    }

    /**
     * A first page or a refresh replaces the list; a next page is appended.
     */
    void updateListInfo(List<T> data, int total) {
        if (mReplace) {
            mDataList.clear();
        }
        if (data != null) {
            mDataList.addAll(data);
        }
        mTotal = total;
        mBusy = false;
    }

    void requestFail() {
        mBusy = false;
    }

    public int getStart() {
        return mStart;
    }

    public int getNumPerPage() {
        return mNumPerPage;
    }

    public int getListLength() {
        return mDataList.size();
    }

    public T getItem(int index) {
        return mDataList.get(index);
    }

    public boolean isEmpty() {
        return mDataList.isEmpty();
    }

    public boolean hasMore() {
        return mDataList.size() < mTotal;
    }
}
