/*
 * Stand-in for the AVL antivirus SDK (no registry serves it): the scan callbacks, as this
 * project's listeners implement them. The engine calls them on its scan thread.
 */
package com.avl.engine;

public interface AVLScanListener {
	void ScanStart();

	void ScanCount(int count);

	void ScanSingleIng(String appname, String pkgname, String path);

	/** result is nonzero, with the virus name, when the sample is infected. */
	void ScanSingleEnd(int result, String virusname, String pkgname, String samplename);

	void ScanStop();

	void ScanFinished();

	void onCrash();
}
