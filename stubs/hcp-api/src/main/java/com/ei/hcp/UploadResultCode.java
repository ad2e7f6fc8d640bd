// Stand-in for the maker's shared API library (cannot be had): outcome of a guide upload.
package com.ei.hcp;

public enum UploadResultCode {
	OK, FAILED
}
