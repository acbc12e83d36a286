/*
 * Looks up the entity ids stored under a factsheet path on the io scheduler, keeps the first, and
 * delivers it to the attached view's onGetEntity on the main thread. An empty result or a failed
 * query reaches the view through onError instead.
 */
package com.belbeza.lucid.mobile.app.views.factsheet;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.app.views.BasePresenterImpl;
import com.belbeza.lucid.mobile.core.utils.CollectionUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import timber.log.Timber;

public class FactsheetPresenterImpl extends BasePresenterImpl<FactsheetView> implements FactsheetPresenter {

	@Override
	public void getEntityUsingPath(final String path) {
		Timber.d("getEntityUsingPath: %s", path);

		// The subscription is added to the base presenter's disposable container rather than kept
		// locally.
		getDisposable().add(getEntityIds(path)
				.map(ids -> {

					if (CollectionUtils.isNotEmpty(ids)) {

						if (ids.size() > 1) {
							// Only a warning is logged for duplicates; the first id in the DAO's
							// order is still used.
							Timber.w("multiple entityIds with factsheet path: %s", path);
						}

						return ids.get(0);
					} else {
						// Throwing inside map turns the not-found case into an error event, so the
						// view's onError receives this message.
						throw new Exception("Entity with factsheet path not found: " + path);
					}

				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
						entityId -> getView().onGetEntity(entityId),
						error -> getView().onError(error.getMessage(), error)));
	}

	private Observable<List<Integer>> getEntityIds(final String path) {
		// fromCallable defers the DAO query until subscription, so it runs on the io thread chosen
		// by subscribeOn.
		return Observable.fromCallable(() -> {
			return getHelper().getEntityDao().getEntityIdsByFactSheetPath(path);
		});
	}

	private static DatabaseHelper getHelper() {
		return LucidPlayer.getInstance().getDatabaseHelper();
	}

}
