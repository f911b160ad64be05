/*
 * Stand-in for the AVL antivirus SDK (no registry serves it): what AVLEngine.checkUpdate found.
 * An *_update of 1 means the update source offers that part, with its version and size in bytes.
 */
package com.avl.engine;

public class AVLCheckUpdate {
	public int engine_update;
	public String engine_version;
	public long engine_size;
	public int virusLib_update;
	public String virusLib_version;
	public long virusLib_size;
}
