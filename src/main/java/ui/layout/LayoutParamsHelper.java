/*
 * Resizes and re-margins views by editing the LayoutParams they already hold, then re-applying
 * them so the parent lays them out again. Each setter catches exceptions and logs the stack trace
 * instead of propagating; the first five also skip a null view outright. The screen-size helpers
 * read pixel dimensions from AppUtils' resources, and setViewHeightByRatio derives a 16:9 height
 * from the width. The instance methods use no fields, so the lazily created object from
 * getInstance only serves as a shared entry point.
 */
package ui.layout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dralafen.base.utils.AppUtils;
import com.dralafen.base.utils.LogUtils;

public class LayoutParamsHelper {
    private static  LayoutParamsHelper instance;
    /**
     * The outer null test skips locking once the instance exists, and the inner test stops two
     * threads that both passed the outer test from each creating one.
     */
    public static LayoutParamsHelper getInstance(){
        if (instance==null){
            synchronized (LayoutParamsHelper.class){
                if (instance==null){
                    instance=new LayoutParamsHelper();
                }
            }
        }
        return instance;
    }
    /**
     * Width in pixels, not dp, so margins combined with it must also be pixels.
     */
    public static int getScreenWidth(){
        return AppUtils.getResources2().getDisplayMetrics().widthPixels;
    }
    public static int getScreenHeight(){
        return AppUtils.getResources2().getDisplayMetrics().heightPixels;
    }
    public void setViewHeight(View view, int height){
        if (view!=null){
            try {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                // The three casts all write the same height field inherited from
                // ViewGroup.LayoutParams; setLayoutParams then re-applies the params so the view
                // is measured again.
                if (lp!=null&&lp instanceof LinearLayout.LayoutParams){
                    LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) lp;
                    lp2.height=height;
                    view.setLayoutParams(lp2);
                }else if (lp!=null&&lp instanceof RelativeLayout.LayoutParams){
                    RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) lp;
                    lp2.height=height;
                    view.setLayoutParams(lp2);
                }else if (lp!=null&&lp instanceof FrameLayout.LayoutParams){
                    FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) lp;
                    lp2.height=height;
                    view.setLayoutParams(lp2);
                }else {
                    // Any other params type, such as ConstraintLayout's, lands here; when the view
                    // has no params yet, lp is null, the write throws and the catch logs it,
                    // leaving the view unchanged.
                    lp.height=height;
                    view.setLayoutParams(lp);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logError("LayoutPaUtils084 :" + LogUtils.getStackTrace(e));
            }
        }
    }
    /**
     * Argument order is height before width. Values may be exact pixels or ViewGroup.LayoutParams
     * constants such as MATCH_PARENT.
     */
    public void setViewSize(View view, int height,int width){
        if (view!=null){
            try {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp!=null&&lp instanceof LinearLayout.LayoutParams){
                    LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) lp;
                    lp2.height=height;
                    lp2.width=width;
                    view.setLayoutParams(lp2);
                }else if (lp!=null&&lp instanceof RelativeLayout.LayoutParams){
                    RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) lp;
                    lp2.height=height;
                    lp2.width=width;
                    view.setLayoutParams(lp2);
                }else if (lp!=null&&lp instanceof FrameLayout.LayoutParams){
                    FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) lp;
                    lp2.height=height;
                    lp2.width=width;
                    view.setLayoutParams(lp2);
                }else {
                    lp.height=height;
                    lp.width=width;
                    view.setLayoutParams(lp);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logError("LayoutPaUtils082 :" + LogUtils.getStackTrace(e));
            }
        }
    }
    /**
     * Same pattern as setViewHeight, applied to the width field only.
     */
    public void setViewWidth(View view, int width){
        if (view!=null){
            try {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp!=null&&lp instanceof LinearLayout.LayoutParams){
                    LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) lp;
                    lp2.width=width;
                    view.setLayoutParams(lp2);
                }else if (lp!=null&&lp instanceof RelativeLayout.LayoutParams){
                    RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) lp;
                    lp2.width=width;
                    view.setLayoutParams(lp2);
                }else if (lp!=null&&lp instanceof FrameLayout.LayoutParams){
                    FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) lp;
                    lp2.width=width;
                    view.setLayoutParams(lp2);
                }else if (lp!=null&&lp instanceof ConstraintLayout.LayoutParams){
                    ConstraintLayout.LayoutParams lp2 = (ConstraintLayout.LayoutParams) lp;
                    lp2.width=width;
                    view.setLayoutParams(lp2);
                }else{
                    lp.width=width;
                    view.setLayoutParams(lp);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logError("LayoutPaUtils084 :" + LogUtils.getStackTrace(e));
            }
        }
    }

    //按屏幕宽度减去 margin 后的 16:9 比例设置高度
    public void setViewHeightByRatio(View view, int margin){
        if (view!=null){
            try {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp!=null&&lp instanceof LinearLayout.LayoutParams){
                    LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) lp;
                    // Multiplying before dividing keeps integer precision: screen width 1080 and
                    // margin 40 give 1040*9/16 = 585; margin 0 gives 9720/16, truncated to 607.
                    lp2.height=(getScreenWidth()-margin)*9/16;
                    view.setLayoutParams(lp2);
                }else if (lp!=null&&lp instanceof RelativeLayout.LayoutParams){
                    RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) lp;
                    lp2.height=(getScreenWidth()-margin)*9/16;
                    view.setLayoutParams(lp2);
                }else if (lp!=null&&lp instanceof FrameLayout.LayoutParams){
                    FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) lp;
                    lp2.height=(getScreenWidth()-margin)*9/16;
                    view.setLayoutParams(lp2);
                }else {
                    lp.height=(getScreenWidth()-margin)*9/16;
                    view.setLayoutParams(lp);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logError("LayoutPaUtils084 :" + LogUtils.getStackTrace(e));
            }
        }
    }
    public void setViewMargins(View view, int left, int top, int right, int bottom) {
        if (view!=null) {

        try {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Only these four params types get margins; other MarginLayoutParams subclasses reach
            // the else branch and are just logged, unlike setViewMarginsAndLayout, which accepts
            // any of them.
            if (layoutParams != null && layoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams marlp = (LinearLayout.LayoutParams) layoutParams;
                marlp.setMargins(left, top, right, bottom);
                view.setLayoutParams(marlp);
            } else if (layoutParams != null && layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams marlp = (RelativeLayout.LayoutParams) layoutParams;
                marlp.setMargins(left, top, right, bottom);
                view.setLayoutParams(marlp);
            } else if (layoutParams != null && layoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams marlp = (FrameLayout.LayoutParams) layoutParams;
                marlp.setMargins(left, top, right, bottom);
                view.setLayoutParams(marlp);
            }else if (layoutParams != null && layoutParams instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams marlp = (ConstraintLayout.LayoutParams) layoutParams;
                marlp.setMargins(left, top, right, bottom);
                view.setLayoutParams(marlp);
            } else {
                // Logging instead of throwing means an unsupported parent keeps the old margins
                // without the caller knowing.
                LogUtils.logError("设置setViewMargins传进来的view不是LinearLayout，RelativeLayout，FrameLayout，ConstraintLayout");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError("设置setViewMargins出错 :" + LogUtils.getStackTrace(e));
        }
        }
    }
    public void setViewMarginsAndLayout(View v,int left, int top, int right, int bottom){
        try {
            // Any ViewGroup.MarginLayoutParams is edited in place, so requestLayout, not
            // setLayoutParams, is what applies the new margins; params without margins are skipped
            // silently, and a null view throws into the catch and is logged.
            if (v.getLayoutParams() instanceof  ViewGroup.MarginLayoutParams) {
                ( (ViewGroup.MarginLayoutParams) v.getLayoutParams()).setMargins(left, top, right, bottom);
                v.requestLayout();
            }
        }catch (Exception e){
            LogUtils.logError("LayoutPaUtils设置Margins出错："+LogUtils.getStackTrace(e));
        }
    }
}
