package cn.com.prirora.network.presenter;

/**
 * 一些扩展的接口
 */
public interface BasePresenter {
}
