/*
 * Generic view contract that receives its presenter and is told of errors as text.
 */
package cn.com.prirora.network.presenter;

public interface BaseView<T> {

    void setPresenter(T presenter);

    void onError(String msg);
}
