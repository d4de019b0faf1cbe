/*
 * Static setters that assign BaseActivity's injected fields. All three must run before
 * BaseActivity.onCreate gets past its inject call, because onCreate uses deepLinkHelper and
 * navigator right away, and onShowForceUpgrade later reads appRepository.
 */
package app.screens;

import app.di.factories.ExceptionWrapper;
import app.injection.TargetInjector;

import billing.BillingRepositoryFactory;

import uk.co.valroro.disciple.core.repository.app.AppRepository;

public final class BaseActivityMembersInjector implements TargetInjector<BaseActivity> {
    public static void injectNavigator(
            BaseActivity instance, ExceptionWrapper navigator) {
        instance.navigator = navigator;
    }

    public static void injectAppRepository(
            BaseActivity instance, AppRepository appRepository) {
        instance.appRepository = appRepository;
    }

    public static void injectDeepLinkHelper(
            BaseActivity instance, BillingRepositoryFactory deepLinkHelper) {
        instance.deepLinkHelper = deepLinkHelper;
    }
}
