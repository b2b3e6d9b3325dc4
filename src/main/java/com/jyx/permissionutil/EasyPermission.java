/*
 * Builder for runtime permission requests. Each with call makes a fresh builder, and request reads
 * what the setters stored, so the setters must come first.
 */
package com.jyx.permissionutil;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for the runtime permissions an activity still lacks:
 * with(activity).addRequestCode(n).permissions(...).request(). When all are already granted, an
 * activity that is a PermissionCallback hears so at once; otherwise the system's answer comes to
 * the activity's onRequestPermissionsResult with that request code.
 */
public class EasyPermission {

	private Activity activity;
	private int requestCode;
	/**
	 * Empty by default, so calling request with no permissions set counts as all granted and
	 * reports at once.
	 */
	private String[] permissions = new String[0];

	private EasyPermission(Activity activity) {
		this.activity = activity;
	}

	public static EasyPermission with(Activity activity) {
		return new EasyPermission(activity);
	}

	public EasyPermission addRequestCode(int requestCode) {
		this.requestCode = requestCode;
		return this;
	}

	public EasyPermission permissions(String... permissions) {
		this.permissions = permissions;
		return this;
	}

	public void request() {
		List<String> missing = new ArrayList<String>();
		// Only permissions not yet granted are asked for, so the system dialog never asks again
		// for one the user already gave.
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			// The granted callback gets the full list that was asked for; an activity that is not
			// a PermissionCallback hears nothing on this path.
			if (activity instanceof PermissionCallback) {
				((PermissionCallback) activity).onPermissionGranted(requestCode,
						Arrays.asList(permissions));
			}
		} else {
			ActivityCompat.requestPermissions(activity,
					missing.toArray(new String[missing.size()]), requestCode);
		}
	}

	public interface PermissionCallback {
		void onPermissionGranted(int requestCode, List<String> perms);

		void onPermissionDenied(int requestCode, List<String> perms);
	}
}
