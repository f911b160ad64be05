/*
 * Stand-in for the AVL antivirus SDK (no registry serves it): the answer to AVLEngine.update,
 * the number of parts installed (0: nothing to update) or -1 on failure.
 */
package com.avl.engine;

public interface AVLUpdateCallback {
	void UpdateEnd(int result);
}
