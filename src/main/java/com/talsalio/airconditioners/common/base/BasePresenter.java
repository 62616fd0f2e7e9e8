/*
 * Fragment helpers bound to one BaseActivity: add or replace a fragment in a container, with or
 * without a back-stack entry, and go back by popping the stack or finishing the activity.
 * rootActivity must be set before any call, since every method reaches the activity's support
 * FragmentManager through it.
 */
package com.talsalio.airconditioners.common.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Presenter基类：持有所在的Activity，负责在其中添加、替换Fragment和返回
 */
public class BasePresenter {
    /**
     * Not assigned in this class; callers or subclasses set it, and each method throws if it is
     * still null.
     */
    protected BaseActivity rootActivity;

    /**
     * 添加Fragment（不加入返回栈）
     */
    public void addFragment(int containerId, Fragment fragment) {
        rootActivity.getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
    }

    /**
     * 添加Fragment并加入返回栈
     */
    public void addFragmentToStack(int containerId, Fragment fragment) {
        rootActivity.getSupportFragmentManager().beginTransaction().add(containerId, fragment).addToBackStack(null).commit();
    }

    /**
     * 替换Fragment（清空返回栈，不加入返回栈）
     */
    public void replaceFragment(int containerId, Fragment fragment) {
        FragmentManager manager = rootActivity.getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            // A null name with POP_BACK_STACK_INCLUSIVE empties the whole stack, so Back after
            // this replace cannot return to earlier fragments.
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // commit is asynchronous, so the new fragment shows once the transaction runs, not when
        // this method returns.
        manager.beginTransaction().replace(containerId, fragment).commit();
    }

    /**
     * 替换Fragment并加入返回栈
     */
    public void replaceFragmentToStack(int containerId, Fragment fragment) {
        rootActivity.getSupportFragmentManager().beginTransaction().replace(containerId, fragment).addToBackStack(null).commit();
    }

    /**
     * 返回：返回栈中有Fragment时弹出，否则关闭Activity
     */
    public void toBack() {
        FragmentManager manager = rootActivity.getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            // popBackStack is asynchronous too; the count read above is what decides between
            // popping and finishing.
            manager.popBackStack();
        } else {
            rootActivity.finish();
        }
    }
}
