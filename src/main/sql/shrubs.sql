-- Key "shrubs" (Sample Shrubs). Rebuild the .db with build-tools/build-key-db.sh.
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

INSERT INTO feature VALUES (1, 'Thorns or spines', 1, 1, 'Thorns or spines', NULL, NULL, 0, 0, 0, NULL, NULL, -1);
INSERT INTO feature VALUES (2, 'Flower colour', 1, 1, 'Flower colour', NULL, NULL, 0, 0, 0, NULL, NULL, -1);
INSERT INTO feature VALUES (3, 'Height', 2, 1, 'Height', 'Height of a mature shrub.', 'm', 0, 0, 0, NULL, NULL, -1);

INSERT INTO state VALUES (1, 'Present', 1, NULL, 0, 0, 0, NULL, NULL);
INSERT INTO state VALUES (2, 'Absent', 1, NULL, 0, 0, 0, NULL, NULL);
INSERT INTO state VALUES (3, 'White', 2, NULL, 0, 0, 0, NULL, NULL);
INSERT INTO state VALUES (4, 'Yellow', 2, NULL, 0, 0, 0, NULL, NULL);
INSERT INTO state VALUES (5, 'Purple', 2, NULL, 0, 0, 0, NULL, NULL);

INSERT INTO entity VALUES (1, 'Hawthorn', 0, 'Crataegus monogyna', NULL, 1, 0, 0, 'hawthorn.htm', NULL, -1);
INSERT INTO entity VALUES (2, 'Holly', 0, 'Ilex aquifolium', NULL, 0, 0, 0, NULL, NULL, -1);
INSERT INTO entity VALUES (3, 'Gorse', 0, 'Ulex europaeus', NULL, 1, 0, 0, 'gorse.htm', NULL, -1);
INSERT INTO entity VALUES (4, 'Lavender', 0, 'Lavandula angustifolia', NULL, 0, 0, 0, NULL, NULL, -1);

INSERT INTO normal_score (entity_id, value, state_id, feature_id) VALUES
  (1, 1, 1, 1), (1, 1, 3, 2),
  (2, 1, 1, 1), (2, 1, 3, 2),
  (3, 1, 1, 1), (3, 1, 4, 2),
  (4, 1, 2, 1), (4, 1, 5, 2);

INSERT INTO numeric_score (entity_id, value, feature_id, o_min, n_min, n_max, o_max) VALUES
  (1, 1, 3, 2, 3, 8, 10), (2, 1, 3, 2, 3, 10, 15), (3, 1, 3, 0.5, 1, 2, 3), (4, 1, 3, 0.2, 0.3, 0.6, 1);

INSERT INTO search_index (word, stem, matches) VALUES
  ('hawthorn', NULL, '1 2 3 1'),
  ('gorse', NULL, '1 1 3 2'),
  ('thorny', 'thorn', '1 1'),
  ('spiny', 'spine', '3 1'),
  ('white', NULL, '1 1'),
  ('yellow', NULL, '3 1'),
  ('shrub', NULL, '1 1 3 1');

PRAGMA user_version = 1;
