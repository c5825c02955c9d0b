/*
 * Two row callbacks that carry only the row position, so the receiver must look the item up
 * itself.
 */
package com.beldatec.interfac;

/**
 * 列表行上的删除、编辑按钮回调（position 为行号）
 */
public interface CommonListInterface {

	void delete(int position);

	void edit(int position);
}
