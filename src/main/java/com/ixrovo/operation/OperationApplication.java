package com.ixrovo.operation;

import android.app.Application;

import com.ixrovo.operation.utils.SpUtils;
import com.zyq.easypermission.EasyPermissionHelper;

public class OperationApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // SpUtils keeps this Context; its put methods fail with a null Context until init has run.
        SpUtils.init(this);
        // EasyPermission asks the activity in front, which it follows from here.
        EasyPermissionHelper.getInstance().init(this);
    }
}
