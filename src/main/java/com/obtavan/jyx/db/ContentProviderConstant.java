package com.obtavan.jyx.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * These authorities must match the provider declarations in the manifest.
 */
public class ContentProviderConstant {

	public static final String AUTHORITY_1 = "com.obtavan.jyx.db.MyContentProvider";
	public static final String AUTHORITY_2 = "com.obtavan.jyx.db.SubjectTypeProvider";

	public static final class UserContentProvider_1 implements BaseColumns {
		public static final Uri CONTENT_URI_1 = Uri.parse("content://" + AUTHORITY_1);
		/**
		 * CONTENT_URI_2 targets SubjectTypeProvider.
		 */
		public static final Uri CONTENT_URI_2 = Uri.parse("content://" + AUTHORITY_2);
	}
}
