-- Key "shrubs" (Sample Shrubs). Data on schema.sql; rebuild the .db with build-tools/build-key-db.sh.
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
