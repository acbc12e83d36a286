-- Key "main" (Sample Trees). Data on schema.sql; rebuild the .db with build-tools/build-key-db.sh.
-- feature_type: 1 multistate, 2 numeric, 3 grouping; group_id -1 = top level
INSERT INTO feature VALUES (1, 'Leaf shape', 1, 1, 'Leaf shape', 'Shape of a typical leaf.', NULL, 1, 1, 1, 'leaf_shape.htm', 'leaf_shape.png', 10);
INSERT INTO feature VALUES (2, 'Leaf length', 2, 1, 'Leaf length', 'Length of the leaf blade, without the stalk.', 'cm', 0, 0, 0, NULL, NULL, 10);
INSERT INTO feature VALUES (3, 'Bark', 1, 1, 'Bark', 'Bark of the main trunk.', NULL, 1, 1, 1, 'bark.htm', 'bark.png', -1);
INSERT INTO feature VALUES (4, 'Fruit', 1, 1, 'Fruit', NULL, NULL, 0, 0, 0, NULL, NULL, -1);
INSERT INTO feature VALUES (5, 'Height', 2, 1, 'Height of a mature tree', 'Height of a mature tree.', 'm', 0, 0, 0, NULL, NULL, -1);
INSERT INTO feature VALUES (10, 'Leaves', 3, 0, 'Leaves', NULL, NULL, 0, 0, 0, NULL, NULL, -1);

INSERT INTO state VALUES (1, 'Needle-like', 1, NULL, 0, 1, 1, NULL, 'needle_1.png');
INSERT INTO state VALUES (2, 'Lobed', 1, 'Edge with rounded lobes.', 1, 1, 1, 'lobed.htm', 'lobed_1.png');
INSERT INTO state VALUES (3, 'Toothed', 1, NULL, 0, 1, 1, NULL, 'toothed_1.png');
INSERT INTO state VALUES (4, 'Smooth', 3, NULL, 0, 0, 0, NULL, NULL);
INSERT INTO state VALUES (5, 'Rough', 3, NULL, 0, 0, 0, NULL, NULL);
INSERT INTO state VALUES (6, 'Acorn', 4, NULL, 0, 0, 0, NULL, NULL);
INSERT INTO state VALUES (7, 'Winged seed', 4, NULL, 0, 0, 0, NULL, NULL);
INSERT INTO state VALUES (8, 'Woody cone', 4, NULL, 0, 0, 0, NULL, NULL);
INSERT INTO state VALUES (9, 'Red berry', 4, NULL, 0, 0, 0, NULL, NULL);

-- entity_type: 0 normal, 2 grouping; parent_id -1 = none
INSERT INTO entity VALUES (1, 'Oak', 0, 'Quercus robur', 'Lobed leaves and acorns.', 1, 1, 1, 'oak.htm', 'oak.png', 20);
INSERT INTO entity VALUES (2, 'Maple', 0, 'Acer campestre', NULL, 1, 1, 1, 'maple.htm', 'maple.png', 20);
INSERT INTO entity VALUES (3, 'Pine', 0, 'Pinus sylvestris', NULL, 1, 1, 1, 'pine.htm', 'pine.png', 21);
INSERT INTO entity VALUES (4, 'Birch', 0, 'Betula pendula', NULL, 1, 1, 1, 'birch.htm', 'birch.png', 20);
INSERT INTO entity VALUES (5, 'Spruce', 0, 'Picea abies', NULL, 1, 1, 1, 'spruce.htm', 'spruce.png', 21);
INSERT INTO entity VALUES (6, 'Yew', 0, 'Taxus baccata', NULL, 1, 0, 0, 'yew.htm', NULL, 21);
INSERT INTO entity VALUES (20, 'Broadleaves', 2, NULL, NULL, 0, 0, 0, NULL, NULL, -1);
INSERT INTO entity VALUES (21, 'Conifers', 2, NULL, NULL, 0, 0, 0, NULL, NULL, -1);

-- value: 1 common, 2 rare, 4 uncertain, 8 common by misinterpretation, 16 rare by misinterpretation
INSERT INTO normal_score (entity_id, value, state_id, feature_id) VALUES
  (1, 1, 2, 1), (1, 1, 5, 3), (1, 1, 6, 4),
  (2, 1, 2, 1), (2, 2, 3, 1), (2, 1, 4, 3), (2, 4, 5, 3), (2, 1, 7, 4),
  (3, 1, 1, 1), (3, 1, 5, 3), (3, 1, 8, 4),
  (4, 1, 3, 1), (4, 1, 4, 3), (4, 1, 7, 4), (4, 8, 8, 4),
  (5, 1, 1, 1), (5, 1, 5, 3), (5, 1, 8, 4),
  (6, 1, 1, 1), (6, 1, 4, 3), (6, 8, 5, 3), (6, 1, 9, 4), (6, 16, 8, 4);

-- value: 1 normal, 8 misinterpretation; o_min <= n_min <= n_max <= o_max
INSERT INTO numeric_score (entity_id, value, feature_id, o_min, n_min, n_max, o_max) VALUES
  (1, 1, 2, 5, 7, 12, 16), (2, 1, 2, 4, 5, 10, 12), (3, 1, 2, 1, 2, 6, 8),
  (4, 1, 2, 3, 4, 7, 8), (5, 1, 2, 1, 1.5, 2.5, 3), (6, 1, 2, 2, 2, 3, 3),
  (1, 1, 5, 15, 20, 30, 40), (2, 1, 5, 8, 10, 15, 20), (3, 1, 5, 15, 20, 35, 40),
  (4, 1, 5, 10, 15, 25, 30), (5, 1, 5, 20, 30, 45, 55), (6, 1, 5, 5, 10, 15, 20),
  (6, 8, 5, 1, 1, 3, 3);

-- value: 1 NEGATIVE, 2 POSITIVE; row (S, F) = feature F depends on state S
INSERT INTO dependency_score (state_id, feature_id, value) VALUES (2, 2, 2), (1, 3, 1);

-- value 1 = feature does not apply to the entity
INSERT INTO scoping_score (entity_id, feature_id, value) VALUES (3, 3, 1);

-- subset_type: 1 features, 2 entities
INSERT INTO subset VALUES (1, 'Broadleaf trees', 2), (2, 'Leaf and bark', 1), (3, 'Conifers', 2);
INSERT INTO subset_item (subset_id, item_id) VALUES (1, 1), (1, 2), (1, 4), (2, 1), (2, 2), (2, 3), (2, 10), (3, 3), (3, 5), (3, 6);

-- size = file size in bytes
INSERT INTO entity_image (entity_id, caption, filename, position, size) VALUES
  (1, 'Oak leaf', 'oak_1.png', 1, 203), (1, 'Acorns', 'oak_2.png', 2, 253),
  (2, 'Maple leaf', 'maple_1.png', 1, 253), (3, 'Pine needles', 'pine_1.png', 1, 216),
  (4, 'Birch bark', 'birch_1.png', 1, 134), (5, 'Spruce cone', 'spruce_1.png', 1, 211);
INSERT INTO feature_image (feature_id, caption, filename, position, size) VALUES
  (1, 'Leaf shapes', 'leaf_shape_1.png', 1, 205), (3, 'Bark', 'bark_1.png', 1, 135);
INSERT INTO state_image (state_id, caption, filename, position, size) VALUES
  (1, 'Needle-like leaves', 'needle_1.png', 1, 214), (2, 'Lobed leaf', 'lobed_1.png', 1, 205),
  (3, 'Toothed leaf', 'toothed_1.png', 1, 253);

-- matches: space-separated "entityId count" pairs
INSERT INTO search_index (word, stem, matches) VALUES
  ('oak', NULL, '1 3 2 1'),
  ('maple', NULL, '1 1 2 2 4 1'),
  ('pine', NULL, '3 2 5 1'),
  ('birch', NULL, '4 2'),
  ('spruce', NULL, '3 1 5 2 6 1'),
  ('yew', NULL, '5 1 6 3'),
  ('lobed', 'lobe', '1 2 2 1'),
  ('toothed', 'tooth', '4 1'),
  ('needles', 'needl', '3 1 5 1 6 1'),
  ('bark', NULL, '1 1 2 1 3 1 4 1 6 1'),
  ('rough', NULL, '1 1 3 1 6 1'),
  ('smooth', NULL, '2 1 4 1'),
  ('acorn', NULL, '1 1'),
  ('winged', 'wing', '2 1 4 1'),
  ('cone', NULL, '3 1 4 1 5 1 6 1'),
  ('conifer', NULL, '3 1 5 1 6 1'),
  ('broadleaf', NULL, '1 1 2 1'),
  ('berry', NULL, '6 1'),
  ('seeds', 'seed', '2 1 4 1'),
  ('seed', 'seed', '6 1');

PRAGMA user_version = 2;
