// Stand-in for cube-sdk's title bar: a left (back) view, a centre title and a right image or text.
package in.srain.cube.mints.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.srain.cube.R;

public class TitleHeaderBar extends RelativeLayout {

    private final LinearLayout mLeftViewContainer;
    private final LinearLayout mCenterViewContainer;
    private final RelativeLayout mRightViewContainer;
    private final TextView mTitleTextView;
    private final ImageView mRightImageView;
    private final TextView mRightTextView;

    public TitleHeaderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.cube_mints_base_header_bar_title, this);
        mLeftViewContainer = (LinearLayout) findViewById(R.id.ly_title_bar_left);
        mCenterViewContainer = (LinearLayout) findViewById(R.id.ly_title_bar_center);
        mRightViewContainer = (RelativeLayout) findViewById(R.id.ly_title_bar_right);
        mTitleTextView = (TextView) findViewById(R.id.tv_title_bar_title);
        mRightImageView = (ImageView) findViewById(R.id.right_image);
        mRightTextView = (TextView) findViewById(R.id.right_text);
    }

    public LinearLayout getLeftViewContainer() {
        return mLeftViewContainer;
    }

    public RelativeLayout getRightViewContainer() {
        return mRightViewContainer;
    }

    public ImageView getRightImageView() {
        return mRightImageView;
    }

    public TextView getRightTextView() {
        return mRightTextView;
    }

    public void setTitle(CharSequence title) {
        mTitleTextView.setText(title);
    }

    public void setLeftOnClickListener(OnClickListener listener) {
        mLeftViewContainer.setOnClickListener(listener);
    }

    public void setRightOnClickListener(OnClickListener listener) {
        mRightViewContainer.setOnClickListener(listener);
    }

    public void setCustomizedLeftView(View view) {
        mLeftViewContainer.removeAllViews();
        mLeftViewContainer.addView(view);
        mLeftViewContainer.setVisibility(VISIBLE);
    }

    public void setCustomizedCenterView(View view) {
        mCenterViewContainer.removeAllViews();
        mCenterViewContainer.addView(view);
    }
}
