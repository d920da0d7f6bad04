/*
 * Receives one of three results from PermissionActivity, which passes true as the boolean.
 */
package com.lanrenia.welfareh5sdk.utils.permission;

public interface PermissionCallback {
    //全部授权
    void onPermissionGranted();

    //被拒绝，但还可以再次申请（再次申请时系统弹窗有“不再询问”选项）
    void shouldShowRational(String[] rationalPermissons, boolean isHasCheckBox);

    //被拒绝且不再询问
    void onPermissonReject(String[] rejectPermissons);
}
