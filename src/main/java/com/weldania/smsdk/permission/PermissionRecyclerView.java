/*
 * A permission explanation list for the host app. init() reads the permissions the app requests
 * from PackageManager and looks each one up in PERMISSION_MAP. Each group of related permissions
 * shares one title/declaration pair, so the list keeps one row per group. An adapter then inflates
 * one row per pair. onMeasure caps the list at 193dp tall, and nothing is shown until init() is
 * called after construction.
 */
package com.weldania.smsdk.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldania.smsdk.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Label: 权限说明 容器
 */
public class PermissionRecyclerView extends RecyclerView {
    /**
     * The anonymous subclass fills the map in its instance initializer, which runs as a field
     * initializer after super(context), so getContext() already works. Each value holds the title
     * at [0] and the declaration at [1]. Permissions of one group share the same array instance,
     * and init() relies on that to drop duplicates.
     */
    public final HashMap<String, Object[]> PERMISSION_MAP = new HashMap<String, Object[]>() {
        public final Resources resources;
        public final Object[] camera, location, contacts, phone, calendar, microphone, sms, storage, sensors;

        {
            // HashMap has no getContext(), so this call resolves to the enclosing view's context.
            resources = getContext().getResources();
            calendar = new Object[]{resources.getString(R.string.x7_permission_calendar), resources.getString(R.string.x7_permission_calendar_declaration)};
            camera = new Object[]{resources.getString(R.string.x7_permission_camera), resources.getString(R.string.x7_permission_camera_declaration)};
            contacts = new Object[]{resources.getString(R.string.x7_permission_contacts), resources.getString(R.string.x7_permission_contacts_declaration)};
            location = new Object[]{resources.getString(R.string.x7_permission_location), resources.getString(R.string.x7_permission_location_declaration)};
            microphone = new Object[]{resources.getString(R.string.x7_permission_microphone), resources.getString(R.string.x7_permission_microphone_declaration)};
            phone = new Object[]{resources.getString(R.string.x7_permission_phone), resources.getString(R.string.x7_permission_phone_declaration)};
            sensors = new Object[]{resources.getString(R.string.x7_permission_sensors), resources.getString(R.string.x7_permission_sensors_declaration)};
            sms = new Object[]{resources.getString(R.string.x7_permission_sms), resources.getString(R.string.x7_permission_sms_declaration)};
            storage = new Object[]{resources.getString(R.string.x7_permission_storage), resources.getString(R.string.x7_permission_storage_declaration)};

            put(Manifest.permission.READ_CALENDAR, calendar);
            put(Manifest.permission.WRITE_CALENDAR, calendar);
            put(Manifest.permission.CAMERA, camera);
            put(Manifest.permission.READ_CONTACTS, contacts);
            put(Manifest.permission.WRITE_CONTACTS, contacts);
            put(Manifest.permission.GET_ACCOUNTS, contacts);
            put(Manifest.permission.ACCESS_FINE_LOCATION, location);
            put(Manifest.permission.ACCESS_COARSE_LOCATION, location);
            put(Manifest.permission.RECORD_AUDIO, microphone);
            put(Manifest.permission.READ_PHONE_STATE, phone);
            put(Manifest.permission.CALL_PHONE, phone);
            put(Manifest.permission.READ_CALL_LOG, phone);
            put(Manifest.permission.WRITE_CALL_LOG, phone);
            put(Manifest.permission.ADD_VOICEMAIL, phone);
            put(Manifest.permission.USE_SIP, phone);
            put(Manifest.permission.PROCESS_OUTGOING_CALLS, phone);
            // BODY_SENSORS only exists from API 20 (KITKAT_WATCH), so older devices get no sensors
            // entry.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                put(Manifest.permission.BODY_SENSORS, sensors);
            }
            put(Manifest.permission.SEND_SMS, sms);
            put(Manifest.permission.RECEIVE_SMS, sms);
            put(Manifest.permission.READ_SMS, sms);
            put(Manifest.permission.RECEIVE_WAP_PUSH, sms);
            put(Manifest.permission.RECEIVE_MMS, sms);
            put(Manifest.permission.READ_EXTERNAL_STORAGE, storage);
            put(Manifest.permission.WRITE_EXTERNAL_STORAGE, storage);
        }
    };

    public PermissionRecyclerView(@NonNull Context context) {
        super(context);
    }

    public PermissionRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PermissionRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // The parent measurement runs first so the natural height can be compared with the cap.
        super.onMeasure(widthSpec, heightSpec);
        // dp193
        if (getMeasuredHeight() > dip2px(193)) {
            // Only the height is clamped and the width is kept. For example, at density 3.0 any
            // height above 579px becomes 579px.
            setMeasuredDimension(getMeasuredWidth(), dip2px(193));
        }
    }

    /**
     * If package info can't be read, the method returns before any layout manager or adapter is
     * set, and the view stays empty.
     */
    public void init(boolean showDefaultPermission) {
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = getContext().getPackageManager();
            packageInfo = packageManager.getPackageInfo(getContext().getPackageName(), PackageManager.GET_PERMISSIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return;
        }
        // Rows follow the manifest's order of first appearance for each group.
        String[] declarePermission = packageInfo.requestedPermissions;
        List<Object[]> permissionContentList = new ArrayList<>();
        if (showDefaultPermission) {
            // This key is put unconditionally, so the lookup never yields null. The manifest is
            // ignored in this branch and only the storage row shows.
            permissionContentList.add(PERMISSION_MAP.get(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        } else if (declarePermission != null) {
            // A manifest that requests no permissions gives null here, and no rows.
            for (String requestedPermission : declarePermission) {
                // List.contains compares arrays by identity, which works because groups share one
                // instance. For example, READ_CONTACTS then GET_ACCOUNTS both resolve to the
                // contacts array, so only one row is added. Permissions not in the map are
                // skipped.
                if (PERMISSION_MAP.containsKey(requestedPermission) && !permissionContentList.contains(PERMISSION_MAP.get(requestedPermission))) {
                    permissionContentList.add(PERMISSION_MAP.get(requestedPermission));
                }
            }
        }

        // Reporting no vertical scroll means the list itself never scrolls through its rows.
        setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        setAdapter(new PermissionContentAdapter(permissionContentList));
        setOverScrollMode(OVER_SCROLL_NEVER);
        addItemDecoration(new PermissionItemDecoration());
    }

    public class PermissionItemDecoration extends ItemDecoration {

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
            // Every row except the last gets a 4dp bottom gap, and the last gets 25dp. For
            // example, with three rows, positions 0 and 1 get 4dp and position 2 gets 25dp.
            if (parent.getChildAdapterPosition(view) != state.getItemCount() - 1) {
                outRect.set(0, 0, 0, dip2px(4));
            } else {
                outRect.set(0, 0, 0, dip2px(25));
            }
        }
    }

    /**
     * Holds the list built by init() as given, so the row count and order are fixed at that
     * moment.
     */
    public class PermissionContentAdapter extends RecyclerView.Adapter<PermissionContentAdapter.ViewHolder> {

        private final List<Object[]> permissionContentList;

        public PermissionContentAdapter(List<Object[]> permissionContentList) {
            this.permissionContentList = permissionContentList;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.x7_permission_declare_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
            // Element 0 is concatenated as an Object and gets a trailing colon, giving for example
            // "title:".
            viewHolder.permissionTitleTv.setText(permissionContentList.get(position)[0] + ":");
            // The cast requires element 1 to be a String, which holds for every entry
            // PERMISSION_MAP builds.
            viewHolder.permissionDeclareTv.setText(((String)permissionContentList.get(position)[1]));
        }

        @Override
        public int getItemCount() {
            return permissionContentList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView permissionIv;

            public TextView permissionTitleTv, permissionDeclareTv;

            /**
             * Sizes are applied once per inflated row, not on each bind. getDimensionPixelSize
             * already returns pixels, so text sizes use COMPLEX_UNIT_PX to avoid scaling them
             * again as sp.
             */
            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                permissionTitleTv = itemView.findViewById(R.id.permission_title_tv);
                // dp13
                permissionTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.x7_13dp));
                // dp2
                permissionTitleTv.setLineSpacing(getResources().getDimensionPixelSize(R.dimen.x7_2dp), 1);
                permissionDeclareTv = itemView.findViewById(R.id.permission_declare_tv);
                // The cast assumes the declaration view sits inside a LinearLayout in the row
                // layout; any other parent throws ClassCastException.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) permissionDeclareTv.getLayoutParams();
                // dp5
                layoutParams.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.x7_5dp));
                // dp13
                permissionDeclareTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.x7_13dp));
                // The extra spacing is 2dp in pixels, and the multiplier of 1 leaves line height
                // otherwise unchanged.
                permissionDeclareTv.setLineSpacing(getResources().getDimensionPixelSize(R.dimen.x7_2dp), 1);
            }
        }
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel. For example, 193dp at density
     * 1.5 gives 289.5 + 0.5 = 290, and 4dp at 2.75 gives 11.5, which truncates to 11.
     */
    public int dip2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
