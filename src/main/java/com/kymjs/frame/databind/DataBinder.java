package com.kymjs.frame.databind;

import mvp.core.view.delegate.IDelegate;

/**
 * MVP中数据绑定的连接层<br>
 */
public interface DataBinder<T extends IDelegate, D> {

}
