-- Applied at every start (spring.sql.init.mode=always); tables are created when absent.

CREATE TABLE IF NOT EXISTS cs_chat (
  id VARCHAR(32) NOT NULL PRIMARY KEY,
  app_id VARCHAR(64),
  create_time DATETIME(3),
  update_time DATETIME(3),
  is_deleted BOOLEAN,
  lock_version INT,
  sender_id VARCHAR(64),
  receiver_id VARCHAR(64),
  affair_id VARCHAR(32),
  message_type INT,
  content_type INT,
  transfer_receiver_id VARCHAR(64),
  content TEXT,
  receiver_is_read BOOLEAN,
  receiver_read_time DATETIME(3),
  KEY idx_cs_chat_affair (affair_id)
);

CREATE TABLE IF NOT EXISTS cs_chat_affair (
  id VARCHAR(32) NOT NULL PRIMARY KEY,
  app_id VARCHAR(64),
  create_time DATETIME(3),
  update_time DATETIME(3),
  is_deleted BOOLEAN,
  lock_version INT,
  creator_id VARCHAR(64),
  creator_name VARCHAR(255),
  creator_head_image VARCHAR(1024),
  creator_area VARCHAR(255),
  title TEXT,
  status INT,
  join_up_time DATETIME(3),
  join_up_staff_id VARCHAR(64),
  close_time DATETIME(3),
  store_id VARCHAR(64),
  KEY idx_cs_chat_affair_staff (join_up_staff_id, status)
);

CREATE TABLE IF NOT EXISTS cs_chat_affair_distribute_rule (
  id VARCHAR(32) NOT NULL PRIMARY KEY,
  app_id VARCHAR(64),
  create_time DATETIME(3),
  update_time DATETIME(3),
  is_deleted BOOLEAN,
  lock_version INT,
  name VARCHAR(255),
  priority INT,
  is_enabled BOOLEAN,
  is_system BOOLEAN,
  code VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS cs_telephone_consult_distribute_rule (
  id VARCHAR(32) NOT NULL PRIMARY KEY,
  app_id VARCHAR(64),
  create_time DATETIME(3),
  update_time DATETIME(3),
  is_deleted BOOLEAN,
  lock_version INT,
  name VARCHAR(255),
  priority INT,
  is_enabled BOOLEAN,
  is_system BOOLEAN,
  code VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS cs_chat_image (
  id VARCHAR(32) NOT NULL PRIMARY KEY,
  app_id VARCHAR(64),
  create_time DATETIME(3),
  update_time DATETIME(3),
  is_deleted BOOLEAN,
  lock_version INT,
  chat_id VARCHAR(32),
  size BIGINT,
  url VARCHAR(1024)
);

CREATE TABLE IF NOT EXISTS cs_join_up_rule (
  id VARCHAR(32) NOT NULL PRIMARY KEY,
  app_id VARCHAR(64),
  create_time DATETIME(3),
  update_time DATETIME(3),
  is_deleted BOOLEAN,
  lock_version INT,
  name VARCHAR(255),
  distribute_way INT
);

CREATE TABLE IF NOT EXISTS cs_join_up_rule_area (
  id VARCHAR(32) NOT NULL PRIMARY KEY,
  app_id VARCHAR(64),
  create_time DATETIME(3),
  update_time DATETIME(3),
  is_deleted BOOLEAN,
  lock_version INT,
  rule_id VARCHAR(32),
  province VARCHAR(64),
  city VARCHAR(64),
  area VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS cs_join_up_rule_tag (
  id VARCHAR(32) NOT NULL PRIMARY KEY,
  app_id VARCHAR(64),
  create_time DATETIME(3),
  update_time DATETIME(3),
  is_deleted BOOLEAN,
  lock_version INT,
  rule_id VARCHAR(32),
  tag_id VARCHAR(32),
  priority INT
);

CREATE TABLE IF NOT EXISTS cs_staff (
  id VARCHAR(32) NOT NULL PRIMARY KEY,
  app_id VARCHAR(64),
  create_time DATETIME(3),
  update_time DATETIME(3),
  is_deleted BOOLEAN,
  lock_version INT,
  name VARCHAR(255),
  number VARCHAR(64),
  mobile VARCHAR(32),
  head_image VARCHAR(1024),
  group_id VARCHAR(32)
);

CREATE TABLE IF NOT EXISTS cs_staff_config (
  id VARCHAR(32) NOT NULL PRIMARY KEY,
  app_id VARCHAR(64),
  create_time DATETIME(3),
  update_time DATETIME(3),
  is_deleted BOOLEAN,
  lock_version INT,
  max_auto_join_up_amount INT,
  is_auto_join_up_enabled BOOLEAN
);

CREATE TABLE IF NOT EXISTS cs_staff_group (
  id VARCHAR(32) NOT NULL PRIMARY KEY,
  app_id VARCHAR(64),
  create_time DATETIME(3),
  update_time DATETIME(3),
  is_deleted BOOLEAN,
  lock_version INT,
  name VARCHAR(255),
  code VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS cs_staff_tag (
  id VARCHAR(32) NOT NULL PRIMARY KEY,
  app_id VARCHAR(64),
  create_time DATETIME(3),
  update_time DATETIME(3),
  is_deleted BOOLEAN,
  lock_version INT,
  tag_id VARCHAR(32),
  staff_id VARCHAR(32)
);

-- Owned by the maker's WeChat app and tag modules; read by the stand-ins in stubs/.

CREATE TABLE IF NOT EXISTS wx_app (
  id VARCHAR(32) NOT NULL PRIMARY KEY,
  app_id VARCHAR(64),
  create_time DATETIME(3),
  update_time DATETIME(3),
  is_deleted BOOLEAN,
  lock_version INT,
  wx_app_id VARCHAR(64),
  wx_app_secret VARCHAR(128),
  service_type INT
);

CREATE TABLE IF NOT EXISTS base_tag (
  id VARCHAR(32) NOT NULL PRIMARY KEY,
  app_id VARCHAR(64),
  create_time DATETIME(3),
  update_time DATETIME(3),
  is_deleted BOOLEAN,
  lock_version INT,
  name VARCHAR(255)
);
