/*
 * Records a change of an item's scanning sound in the storage table through StorageDao.
 * getObservable compares the old and new sound ids and picks a path. With no change, or both
 * empty, it emits false. With only a new id it inserts a row, with only an old id it marks that
 * row deleted, and with both it marks the old row deleted and then inserts. Each DAO call runs on
 * the io scheduler and delivers on the main thread. The ids sit in fields that the private steps
 * read when they run, so each stream depends on the last ids passed in.
 */
package com.melravel.gewa.ecs.newitem;

import android.text.TextUtils;
import android.util.Log;

import com.melravel.gewa.data.GewaDatabase;
import com.melravel.gewa.data.storage.StorageDao;
import com.melravel.gewa.util.FileUtil;
import com.melravel.gewa.util.HashUtil;
import com.melravel.gewa.whale2.data.files.StorageFile;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class SoundSaver {

	private String mOldScanningSoundId, mNewScanningSoundId;
	private final StorageDao mStorageDao;

	public SoundSaver() {
		mStorageDao = GewaDatabase.Companion.getInstance().storageDao();
	}

	public SoundSaver(StorageDao storageDao) {
		mStorageDao = storageDao;
	}

	public Observable<Boolean> getObservable(final String oldScanningSoundId, final String newScanningSoundId) {
		mOldScanningSoundId = oldScanningSoundId;
		mNewScanningSoundId = newScanningSoundId;

		Log.d("SoundSaver", "getSyncObservable: " + (mOldScanningSoundId == null ? "null" : mOldScanningSoundId) + " -> " + (mNewScanningSoundId == null ? "null" : mNewScanningSoundId));

		// Two equal non-empty ids, such as "x" and "x", emit false with no database work.
		if (isNotChangedSound()) {
			return Observable.just(false);
		} else if (!TextUtils.isEmpty(mOldScanningSoundId) && !TextUtils.isEmpty(mNewScanningSoundId)) {
			// Swap sound
			return updateSoundAsDeleted().flatMap(aBoolean -> insertNew()).toObservable();
		} else if (!TextUtils.isEmpty(mNewScanningSoundId)) {
			// Set sound
			return insertNew().toObservable();
		} else if (!TextUtils.isEmpty(mOldScanningSoundId)) {
			// Clear sound
			return updateSoundAsDeleted().toObservable();
		} else {
			// Nothing to do
			return Observable.just(false);
		}
	}

	/**
	 * Both ids must be non-empty, so a pair of empty ids falls through to the final branch
	 * instead.
	 */
	private boolean isNotChangedSound() {
		return !TextUtils.isEmpty(mOldScanningSoundId)
				&& !TextUtils.isEmpty(mNewScanningSoundId)
				&& mOldScanningSoundId.equals((mNewScanningSoundId));
	}

	private Maybe<Boolean> insertNew() {

		Log.d("SoundSaver", "insertNew: " + (mOldScanningSoundId == null ? "null" : mOldScanningSoundId) + " -> " + (mNewScanningSoundId == null ? "null" : mNewScanningSoundId));

		// If a row with the new id already exists, the filter drops the value and the Maybe
		// completes empty, so getObservable completes without emitting. Otherwise the insert's row
		// id is mapped to true when it is above zero.
		return mStorageDao.exists(mNewScanningSoundId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.filter(isConnectedToSound -> !isConnectedToSound)
				.flatMap(isConnectedToSound -> mStorageDao.insert(createStorageFileForInserting())
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.doOnError(throwable -> Log.d("SoundSaver", "insertNew: doOnError: " + throwable.toString()))
						.doOnSuccess(aLong -> Log.d("SoundSaver", "insertNew: doOnSuccess: " + aLong)).toMaybe())
				.flatMap(aLong -> Maybe.just(aLong > 0L));
	}

	private Maybe<Boolean> updateSoundAsDeleted() {

		Log.d("SoundSaver", "setSoundAsDeleted: " + (mOldScanningSoundId == null ? "null" : mOldScanningSoundId) + " -> " + (mNewScanningSoundId == null ? "null" : mNewScanningSoundId));

		// Both branches query exists on the same id, and exactly one passes its filter. When no
		// row exists it emits false; otherwise it emits the update result. firstElement takes
		// whichever value arrives.
		return Maybe.merge(
				mStorageDao.exists(mOldScanningSoundId)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.filter(isConnectedToSound -> !isConnectedToSound),
				mStorageDao.exists(mOldScanningSoundId)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.filter(isConnectedToSound -> isConnectedToSound)
						.flatMap(isConnectedToSound -> findStorageFileAndUpdate())
		).firstElement();
	}

	private Maybe<Boolean> findStorageFileAndUpdate() {
		return mStorageDao.getFileById(mOldScanningSoundId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.flatMap(this::updateStorageFileAsDeleted);
	}

	/**
	 * The passed object is changed in place before the update. An affected row count above zero
	 * gives true, and errors are logged and still passed downstream.
	 */
	private Maybe<Boolean> updateStorageFileAsDeleted(final StorageFile storageFile) {
		storageFile.setDeleted(true);
		storageFile.setModified(true);
		return mStorageDao.update(storageFile)
				.toMaybe()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.doOnError(throwable -> Log.d("SoundSaver", "deleteOldSound: doOnError: " + throwable.toString()))
				.doOnSuccess(integer -> Log.d("SoundSaver", "deleteOldSound: doOnSuccess: " + integer))
				.doOnComplete(() -> Log.d("SoundSaver", "deleteOldSound: doOnComplete: "))
				.flatMap(value -> Maybe.just(value > 0));
	}

	/**
	 * The sound id serves as the row id and as both stored path fields. The hashes and size are
	 * read from the file at the resolved absolute path, and the content type is looked up on that
	 * path with ".mp3" appended.
	 */
	private StorageFile createStorageFileForInserting() {
		final File file = new File(FileUtil.relativeOrUriToAbsolute(mNewScanningSoundId));
		// Checked before hashing, since the hash and size calls read this file.
		if (!file.exists()) {
			com.melravel.gewa.Exception.throwException("SoundSaver: File not exists: " + mNewScanningSoundId);
		}
		final StorageFile storageFile = new StorageFile();
		storageFile.setId(mNewScanningSoundId);
		storageFile.setMd5Hex(HashUtil.getMd5(file));
		storageFile.setSha1Hex(HashUtil.getSHA1(file));
		storageFile.setContentType(FileUtil.getContentType(file.getAbsolutePath() + ".mp3"));
		storageFile.setSize(file.length());
		storageFile.setRelativePath(mNewScanningSoundId);
		storageFile.setPathLowerCase(mNewScanningSoundId);
		storageFile.setModified(true);
		return storageFile;
	}
}
