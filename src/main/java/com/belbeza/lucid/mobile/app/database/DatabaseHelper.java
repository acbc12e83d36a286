/*
 * Hands out OrmLite DAOs for the model classes over a database that AssetDatabaseHelper copies
 * from assets. Each getter creates its DAO through getDao on the first call and caches it in a
 * field, so later calls return the same instance for the life of this helper. onCreate and
 * onUpgrade only log, because the overridden open methods in AssetDatabaseHelper handle versions
 * themselves and call neither of them.
 */
package com.belbeza.lucid.mobile.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.belbeza.lucid.mobile.app.database.dao.DependencyScoreDao;
import com.belbeza.lucid.mobile.app.database.dao.EntityDao;
import com.belbeza.lucid.mobile.app.database.dao.EntityImageDao;
import com.belbeza.lucid.mobile.app.database.dao.FeatureDao;
import com.belbeza.lucid.mobile.app.database.dao.FeatureImageDao;
import com.belbeza.lucid.mobile.app.database.dao.NormalScoreDao;
import com.belbeza.lucid.mobile.app.database.dao.NumericScoreDao;
import com.belbeza.lucid.mobile.app.database.dao.ScopingScoreDao;
import com.belbeza.lucid.mobile.app.database.dao.SearchIndexDao;
import com.belbeza.lucid.mobile.app.database.dao.StateDao;
import com.belbeza.lucid.mobile.app.database.dao.StateImageDao;
import com.belbeza.lucid.mobile.app.database.dao.SubsetDao;
import com.belbeza.lucid.mobile.app.database.dao.SubsetItemDao;
import com.belbeza.lucid.mobile.core.model.DependencyScore;
import com.belbeza.lucid.mobile.core.model.Entity;
import com.belbeza.lucid.mobile.core.model.EntityImage;
import com.belbeza.lucid.mobile.core.model.Feature;
import com.belbeza.lucid.mobile.core.model.FeatureImage;
import com.belbeza.lucid.mobile.core.model.NormalScore;
import com.belbeza.lucid.mobile.core.model.NumericScore;
import com.belbeza.lucid.mobile.core.model.ScopingScore;
import com.belbeza.lucid.mobile.core.model.SearchIndex;
import com.belbeza.lucid.mobile.core.model.State;
import com.belbeza.lucid.mobile.core.model.StateImage;
import com.belbeza.lucid.mobile.core.model.Subset;
import com.belbeza.lucid.mobile.core.model.SubsetItem;

import java.sql.SQLException;

import timber.log.Timber;

/**
 * Interface to the LUCID database.
 */
public class DatabaseHelper extends AssetDatabaseHelper {

    private final String LOG_TAG = DatabaseHelper.class.getSimpleName();

    /**
     * All DAO caches start null; a getter whose getDao call throws leaves its field null, so the
     * next call retries.
     */
    private EntityDao entityDao;
    private EntityImageDao entityImageDao;
    private FeatureDao featureDao;
    private FeatureImageDao featureImageDao;
    private NormalScoreDao normalScoreDao;
    private NumericScoreDao numericScoreDao;
    private DependencyScoreDao dependencyScoreDao;
    private ScopingScoreDao scopingScoreDao;
    private SearchIndexDao searchIndexDao;
    private StateDao stateDao;
    private StateImageDao stateImageDao;
    private SubsetDao subsetDao;
    private SubsetItemDao subsetItemDao;

    /**
     * databasePath becomes the helper's name, which selects both the asset
     * <name>/databases/<name>.db and the file <dataDir>/databases/<name>.db.
     */
    public DatabaseHelper(Context context, String databasePath, int databaseVersion) {
        // A null cursor factory makes SQLite use its default cursors.
        super(context, databasePath, null, databaseVersion);

    }

    /**
     * AssetDatabaseHelper's open methods never call onCreate, so this is not reached from them.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        Timber.d("onCreate...");
    }

    /**
     * Logs only; a stored version older than expected is handled by replacing the file from
     * assets, not by migration here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
                          int newVersion) {
        Timber.d("onUpgrade, from %d to %d", oldVersion, newVersion);
    }

    /**
     * The typed assignment relies on getDao's inferred generic return type; if the object built
     * for Entity isn't an EntityDao, the implicit cast throws ClassCastException here.
     */
    public EntityDao getEntityDao() throws SQLException {
        if (entityDao == null) {
            entityDao = getDao(Entity.class);
        }
        return entityDao;
    }

    /**
     * The entity, feature and state image DAOs each have their own field and are created
     * independently of the owning model's DAO.
     */
    public EntityImageDao getEntityImageDao() throws SQLException {
        if (entityImageDao == null) {
            entityImageDao = getDao(EntityImage.class);
        }
        return entityImageDao;
    }

    public FeatureDao getFeatureDao() throws SQLException {
        if (featureDao == null) {
            featureDao = getDao(Feature.class);
        }
        return featureDao;
    }

    public FeatureImageDao getFeatureImageDao() throws SQLException {
        if (featureImageDao == null) {
            featureImageDao = getDao(FeatureImage.class);
        }
        return featureImageDao;
    }

    /**
     * Each score DAO is cached in its own field, so fetching one never creates another.
     */
    public NormalScoreDao getNormalScoreDao() throws SQLException {
        if (normalScoreDao == null) {
            normalScoreDao = getDao(NormalScore.class);
        }
        return normalScoreDao;
    }

    public NumericScoreDao getNumericScoreDao() throws SQLException {
        if (numericScoreDao == null) {
            numericScoreDao = getDao(NumericScore.class);
        }
        return numericScoreDao;
    }

    public DependencyScoreDao getDependencyScoreDao() throws SQLException {
        if (dependencyScoreDao == null) {
            dependencyScoreDao = getDao(DependencyScore.class);
        }
        return dependencyScoreDao;
    }

    public ScopingScoreDao getScopingScoreDao() throws SQLException {
        if (scopingScoreDao == null) {
            scopingScoreDao = getDao(ScopingScore.class);
        }
        return scopingScoreDao;
    }

    public SearchIndexDao getSearchIndexDao() throws SQLException {
        if (searchIndexDao == null) {
            searchIndexDao = getDao(SearchIndex.class);
        }
        return searchIndexDao;
    }

    public StateDao getStateDao() throws SQLException {
        if (stateDao == null) {
            stateDao = getDao(State.class);
        }
        return stateDao;
    }

    public StateImageDao getStateImageDao() throws SQLException {
        if (stateImageDao == null) {
            stateImageDao = getDao(StateImage.class);
        }
        return stateImageDao;
    }

    public SubsetDao getSubsetDao() throws SQLException {
        if (subsetDao == null) {
            subsetDao = getDao(Subset.class);
        }
        return subsetDao;
    }

    /**
     * No method in this class resets these fields, so they keep the same DAO objects after
     * close().
     */
    public SubsetItemDao getSubsetItemDao() throws SQLException {
        if (subsetItemDao == null) {
            subsetItemDao = getDao(SubsetItem.class);
        }
        return subsetItemDao;
    }

}
