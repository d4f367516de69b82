/*
 * Links a fragment to a presenter: initPresenter builds one through createPresenter and attaches
 * this fragment as its view, and onDetach releases it again.
 */
package com.bytedance.sdk.dp.proguard.presenter;

public abstract class BaseMvpFragment<P extends Presenter>
        extends BaseFragment implements MvpView {

    protected P presenter;

    @Override
    public void onDetach() {
        super.onDetach();
        // presenter stays null if initPresenter never ran.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * 初始化获取presenter
     */
    @Override
    protected void initPresenter() {
        presenter = createPresenter();
        presenter.attachView(this);
    }

    protected abstract P createPresenter();
}
