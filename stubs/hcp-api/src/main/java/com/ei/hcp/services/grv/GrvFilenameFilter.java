// Stand-in for the maker's shared API library (cannot be had): accepts GRV XML files (by name) for upload.
package com.ei.hcp.services.grv;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

public class GrvFilenameFilter implements FileFilter {

	public boolean accept(File file) {
		return !file.isDirectory() && file.getName().toLowerCase(Locale.ROOT).endsWith(".xml");
	}
}
