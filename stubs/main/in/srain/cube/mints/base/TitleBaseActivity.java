// Stand-in for cube-sdk's activity with a title bar above its content.
package in.srain.cube.mints.base;

import android.view.View;
import android.view.ViewGroup;

import in.srain.cube.R;

public abstract class TitleBaseActivity extends MintsBaseActivity {

    public TitleHeaderBar mTitleHeaderBar;

    /**
     * Puts the layout below the title bar. The bar's left view goes back unless
     * enableDefaultBack says no.
     */
    @Override
    public void setContentView(int layoutResID) {
        View frame = getLayoutInflater().inflate(R.layout.cube_mints_base_content_frame_with_title_header, null);
        mTitleHeaderBar = (TitleHeaderBar) frame.findViewById(R.id.cube_mints_content_frame_title_header);
        getLayoutInflater().inflate(layoutResID, (ViewGroup) frame.findViewById(R.id.cube_mints_content_frame_content));
        super.setContentView(frame);
        if (enableDefaultBack()) {
            mTitleHeaderBar.setLeftOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } else {
            mTitleHeaderBar.getLeftViewContainer().setVisibility(View.INVISIBLE);
        }
    }

    protected boolean enableDefaultBack() {
        return true;
    }

    public void setHeaderTitle(String title) {
        mTitleHeaderBar.setTitle(title);
    }

    public TitleHeaderBar getTitleHeaderBar() {
        return mTitleHeaderBar;
    }
}
