// Stand-in for Qiniu's upload options; this app passes none.
package com.qiniu.android.storage;

public class UploadOptions {
}
