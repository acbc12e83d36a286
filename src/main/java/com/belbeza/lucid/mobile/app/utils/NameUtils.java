/*
 * Looks up names for entities, features, states and subsets through the DAOs of the database
 * helper. When a query throws SQLException, it falls back to a "type:id" placeholder such as
 * "entity:42". Display names add the entity's other name in brackets, and one variant wraps that
 * part in <i> tags.
 */
package com.belbeza.lucid.mobile.app.utils;

import com.belbeza.lucid.mobile.core.model.Entity;

import java.sql.SQLException;

public class NameUtils {

    /**
     * Only SQLException is caught; whatever the DAO returns is passed through unchanged.
     */
    public static String getEntityName(int entityId) {
        String entityName;
        try {
            entityName = DatabaseUtils.getDatabaseHelper().getEntityDao().getEntityName(entityId);
        } catch (SQLException e) {
            entityName = "entity:" + entityId;
        }

        return entityName;
    }


    /**
     * Unlike getEntityName, this also uses the placeholder when the DAO returns no entity.
     */
    public static String getEntityDisplayName(int entityId) {
        String result;
        try {
            Entity entity = DatabaseUtils.getDatabaseHelper().getEntityDao().getEntity(entityId);
            if (entity != null) {
                result = getEntityDisplayName(entity);
            } else {
                result = "entity:" + entityId;
            }
        } catch (SQLException e) {
            result = "entity:" + entityId;
        }
        return result;
    }


    /**
     * For name "Oak" with other name "Quercus" this gives "Oak (Quercus)"; without an other name
     * it gives just "Oak".
     */
    public static String getEntityDisplayName(Entity entity) {
        StringBuilder entityName = new StringBuilder(entity.getName());

        if (entity.hasOtherName()) {
            entityName.append(" (");
            entityName.append(entity.getOtherName());
            entityName.append(")");
        }

        return entityName.toString();
    }


    /**
     * Gives "Oak (<i>Quercus</i>)" for the same entity. The tags only turn into italics once the
     * text passes through an HTML parser such as HtmlUtils.fromHtml.
     */
    public static String getEntityDisplayNameItalicised(Entity entity) {
        StringBuilder entityName = new StringBuilder(entity.getName());

        if (entity.hasOtherName()) {
            entityName.append(" (<i>");
            entityName.append(entity.getOtherName());
            entityName.append("</i>)");
        }

        return entityName.toString();
    }


    public static String getFeatureName(int featureId) {
        String featureName;

        try {
            featureName = DatabaseUtils.getDatabaseHelper().getFeatureDao().getFeatureName(featureId);
        } catch (SQLException e) {
            featureName = "feature:" + featureId;
        }
        return featureName;
    }


    public static String getStateName(int stateId) {
        String stateName;

        try {
            stateName = DatabaseUtils.getDatabaseHelper().getStateDao().getStateName(stateId);
        } catch (SQLException e) {
            stateName = "state:" + stateId;
        }
        return stateName;
    }


    public static String getSubsetName(int subsetId) {
        String subsetName;

        try {
            subsetName = DatabaseUtils.getDatabaseHelper().getSubsetDao().getSubsetName(subsetId);
        } catch (SQLException e) {
            subsetName = "subset:" + subsetId;
        }
        return subsetName;
    }
}
