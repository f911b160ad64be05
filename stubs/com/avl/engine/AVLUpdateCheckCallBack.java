/* Stand-in for the AVL antivirus SDK (no registry serves it): the answer to AVLEngine.checkUpdate. */
package com.avl.engine;

public interface AVLUpdateCheckCallBack {
	void UpdateCheckEnd(AVLCheckUpdate checkUpdate);
}
