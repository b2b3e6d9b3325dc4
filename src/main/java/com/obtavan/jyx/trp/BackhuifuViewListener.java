/*
 * Callback that receives one J_x_bean from whoever triggers it.
 */
package com.obtavan.jyx.trp;

import com.obtavan.jyx.bean.J_x_bean;

public interface BackhuifuViewListener {
	public void backhuifulistener(J_x_bean jx_bean);
}
