// Stand-in for cube-sdk's fragment with its own title bar above its content.
package in.srain.cube.mints.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.srain.cube.R;
import in.srain.cube.app.CubeFragment;

public abstract class TitleBaseFragment extends CubeFragment {

    protected TitleHeaderBar mTitleHeaderBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View frame = inflater.inflate(R.layout.cube_mints_base_content_frame_with_title_header, container, false);
        mTitleHeaderBar = (TitleHeaderBar) frame.findViewById(R.id.cube_mints_content_frame_title_header);
        ViewGroup content = (ViewGroup) frame.findViewById(R.id.cube_mints_content_frame_content);
        content.addView(createView(inflater, content, savedInstanceState));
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
        return frame;
    }

    protected boolean enableDefaultBack() {
        return true;
    }

    public void setHeaderTitle(String title) {
        mTitleHeaderBar.setTitle(title);
    }

    public void setHeaderTitle(int titleResId) {
        mTitleHeaderBar.setTitle(getString(titleResId));
    }

    public TitleHeaderBar getTitleHeaderBar() {
        return mTitleHeaderBar;
    }
}
