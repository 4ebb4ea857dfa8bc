package cmcc.login;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.m4399.login.union.R;
import cn.m4399.login.union.api.LoginUiModel;

public class ExtendViewBinder {

    public static void bindExtendViewsToActivity(Activity act, LoginUiModel.ExtendViewHolder[] holders) {
        // The cast assumes the container id names a ViewGroup; a missing container makes binding
        // return false.
        bindExtendViews((ViewGroup) act.findViewById(R.id.ct_account_extend_view_container), holders);
    }

    /**
     * Returns false only when there is nothing to bind. Null holders, holders whose view is not found
     * and those that have no listener are skipped, and the result is still true.
     */
    public static boolean bindExtendViews(ViewGroup container, LoginUiModel.ExtendViewHolder[] holders) {
        if (container == null || holders == null || holders.length <= 0) {
            return false;
        }
        for (LoginUiModel.ExtendViewHolder holder : holders) {
            if (holder == null) {
                continue;
            }
            View view = container.findViewById(holder.view);
            if (view == null || holder.listener == null) {
                continue;
            }

            view.setFocusable(true);
            view.setClickable(true);
            view.setOnClickListener(holder.listener);
        }
        return true;
    }
}
