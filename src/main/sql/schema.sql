-- The key database schema, applied before each key's <name>.sql by build-tools/build-key-db.sh.
CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE feature (_id INTEGER PRIMARY KEY, name TEXT NOT NULL, feature_type INTEGER NOT NULL DEFAULT 1,
  include_in_best INTEGER NOT NULL DEFAULT 1, list_name TEXT, comments TEXT, units TEXT,
  has_fact_sheet INTEGER NOT NULL DEFAULT 0, has_images INTEGER NOT NULL DEFAULT 0, has_thumbnail INTEGER NOT NULL DEFAULT 0,
  fact_sheet_path TEXT, thumbnail_path TEXT, group_id INTEGER NOT NULL DEFAULT -1);
CREATE TABLE state (_id INTEGER PRIMARY KEY, name TEXT NOT NULL, feature_id INTEGER NOT NULL, comments TEXT,
  has_fact_sheet INTEGER NOT NULL DEFAULT 0, has_images INTEGER NOT NULL DEFAULT 0, has_thumbnail INTEGER NOT NULL DEFAULT 0,
  fact_sheet_path TEXT, thumbnail_path TEXT);
CREATE TABLE entity (_id INTEGER PRIMARY KEY, name TEXT NOT NULL, entity_type INTEGER NOT NULL DEFAULT 0, other_name TEXT,
  comments TEXT, has_fact_sheet INTEGER NOT NULL DEFAULT 0, has_images INTEGER NOT NULL DEFAULT 0,
  has_thumbnail INTEGER NOT NULL DEFAULT 0, fact_sheet_path TEXT, thumbnail_path TEXT, parent_id INTEGER NOT NULL DEFAULT -1);
CREATE TABLE normal_score (_id INTEGER PRIMARY KEY, entity_id INTEGER NOT NULL, value INTEGER NOT NULL,
  state_id INTEGER NOT NULL, feature_id INTEGER NOT NULL);
CREATE TABLE numeric_score (_id INTEGER PRIMARY KEY, entity_id INTEGER NOT NULL, value INTEGER NOT NULL,
  feature_id INTEGER NOT NULL, o_min REAL NOT NULL, n_min REAL NOT NULL, n_max REAL NOT NULL, o_max REAL NOT NULL);
CREATE TABLE dependency_score (_id INTEGER PRIMARY KEY, state_id INTEGER NOT NULL, feature_id INTEGER NOT NULL, value INTEGER NOT NULL);
CREATE TABLE scoping_score (_id INTEGER PRIMARY KEY, entity_id INTEGER NOT NULL, feature_id INTEGER NOT NULL, value INTEGER NOT NULL);
CREATE TABLE entity_image  (_id INTEGER PRIMARY KEY, entity_id  INTEGER NOT NULL, caption TEXT, filename TEXT NOT NULL, position INTEGER NOT NULL DEFAULT 0, size INTEGER NOT NULL DEFAULT 0);
CREATE TABLE feature_image (_id INTEGER PRIMARY KEY, feature_id INTEGER NOT NULL, caption TEXT, filename TEXT NOT NULL, position INTEGER NOT NULL DEFAULT 0, size INTEGER NOT NULL DEFAULT 0);
CREATE TABLE state_image   (_id INTEGER PRIMARY KEY, state_id   INTEGER NOT NULL, caption TEXT, filename TEXT NOT NULL, position INTEGER NOT NULL DEFAULT 0, size INTEGER NOT NULL DEFAULT 0);
CREATE TABLE subset (_id INTEGER PRIMARY KEY, name TEXT NOT NULL, subset_type INTEGER NOT NULL);
CREATE TABLE subset_item (_id INTEGER PRIMARY KEY, subset_id INTEGER NOT NULL, item_id INTEGER NOT NULL);
CREATE TABLE search_index (_id INTEGER PRIMARY KEY, word TEXT NOT NULL, stem TEXT, matches TEXT NOT NULL);

CREATE INDEX state_feature_idx ON state (feature_id);
CREATE INDEX normal_score_state_idx ON normal_score (state_id);
CREATE INDEX normal_score_feature_entity_idx ON normal_score (feature_id, entity_id);
CREATE INDEX numeric_score_feature_entity_idx ON numeric_score (feature_id, entity_id);
CREATE INDEX dependency_score_state_value_idx ON dependency_score (state_id, value);
CREATE INDEX scoping_score_feature_value_idx ON scoping_score (feature_id, value);
CREATE INDEX search_index_word_idx ON search_index (word);
