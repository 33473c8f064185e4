-- Seed data: the modules, page types and pages of every screen, an admin user (password admin)
-- with a role that has every right on every page. Loaded by scripts/db.sh; rows already there stay.
INSERT IGNORE INTO T_UMS_MODULE (MODULE_ID, CODE, NAME, MODULE_ORDER, LAST_UPD_DATE, CREATED_BY, CREATED_DATE, UPDATED_COUNT) VALUES
  (1, 'UMS', 'User management', 1, now(), 'seed', now(), 1),
  (2, 'QMS', 'Query management', 2, now(), 'seed', now(), 1),
  (3, 'TEST', 'Sample', 3, now(), 'seed', now(), 1);
INSERT IGNORE INTO T_UMS_PAGE_TYPE (PAGE_TYPE_ID, NAME, PAGE_TYPE_ORDER, LAST_UPD_DATE, CREATED_BY, CREATED_DATE, UPDATED_COUNT) VALUES
  (1, 'Setup', 1, now(), 'seed', now(), 1),
  (2, 'Reports and logs', 2, now(), 'seed', now(), 1);
INSERT IGNORE INTO T_UMS_PAGE (PAGE_ID, PAGE_CODE, NAME, PATH, IS_ACTIVE, IS_MENU, PAGE_ORDER, MODULE_ID, PAGE_TYPE_ID, LAST_UPD_DATE, CREATED_BY, CREATED_DATE, UPDATED_COUNT) VALUES
  (1, 'user', 'Users', '/ums/user.do', 'Y', 'Y', 1, 1, 1, now(), 'seed', now(), 1),
  (2, 'role', 'Roles', '/ums/role.do', 'Y', 'Y', 2, 1, 1, now(), 'seed', now(), 1),
  (3, 'page', 'Pages', '/ums/page.do', 'Y', 'Y', 3, 1, 1, now(), 'seed', now(), 1),
  (4, 'userSession', 'Live sessions', '/ums/userSession.do', 'Y', 'Y', 4, 1, 2, now(), 'seed', now(), 1),
  (5, 'userUsageLog', 'Usage log', '/ums/userUsageLog.do', 'Y', 'Y', 5, 1, 2, now(), 'seed', now(), 1),
  (6, 'queryConfig', 'Query configs', '/qms/queryConfig.do', 'Y', 'Y', 6, 2, 1, now(), 'seed', now(), 1),
  (7, 'queryProcess', 'Query processes', '/qms/queryProcess.do', 'Y', 'Y', 7, 2, 1, now(), 'seed', now(), 1),
  (8, 'queryUser', 'Query users', '/qms/queryUser.do', 'Y', 'Y', 8, 2, 1, now(), 'seed', now(), 1),
  (9, 'testQueryProcess', 'Test queries', '/qms/testQueryProcess.do', 'Y', 'Y', 9, 2, 2, now(), 'seed', now(), 1),
  (10, 'queryUsageLog', 'Query usage log', '/qms/queryUsageLog.do', 'Y', 'Y', 10, 2, 2, now(), 'seed', now(), 1),
  (11, 'test', 'Sample records', '/test/test.do', 'Y', 'Y', 11, 3, 1, now(), 'seed', now(), 1),
  (12, 'testExcel', 'Sample records export', '/test/testExcel.do', 'Y', 'Y', 12, 3, 2, now(), 'seed', now(), 1),
  (13, 'testLookup', 'Sample lookups', '/test/lookup.do', 'Y', 'Y', 13, 3, 1, now(), 'seed', now(), 1),
  (14, 'testQueryReport', 'Query report', '/test/queryReport.do', 'Y', 'Y', 14, 3, 2, now(), 'seed', now(), 1);
INSERT IGNORE INTO T_UMS_NODE (NODE_ID, CODE, NAME, SHORT_NAME, LAST_UPD_DATE, CREATED_BY, CREATED_DATE, UPDATED_COUNT) VALUES
  (1, 'HQ', 'Head office', 'HQ', now(), 'seed', now(), 1);
INSERT IGNORE INTO T_UMS_PERSON (PERSON_ID, PSN_ID, NAME, POSITION, EMAIL, NODE_ID, LAST_UPD_DATE, CREATED_BY, CREATED_DATE, UPDATED_COUNT) VALUES
  (1, '0001', 'Administrator', 'Administrator', 'admin@localhost', 1, now(), 'seed', now(), 1);
INSERT IGNORE INTO T_UMS_USER (USER_ID, LOGIN, PASSWORD, IS_ACTIVE, LAST_CHANGE_PASSWORD, LOGIN_FAILED_COUNT, PERSON_ID, LAST_UPD_DATE, CREATED_BY, CREATED_DATE, UPDATED_COUNT) VALUES
  (1, 'admin', '21232F297A57A5A743894A0E4A801FC3', 'Y', now(), 0, 1, now(), 'seed', now(), 1);
INSERT IGNORE INTO T_UMS_USER_NODE (USER_NODE_ID, USER_ID, NODE_ID, USER_NODE_ORDER, LAST_UPD_DATE, CREATED_BY, CREATED_DATE, UPDATED_COUNT) VALUES
  (1, 1, 1, 0, now(), 'seed', now(), 1);
INSERT IGNORE INTO T_UMS_ROLE (ROLE_ID, CODE, NAME, IS_ACTIVE, IS_AUTO, LAST_UPD_DATE, CREATED_BY, CREATED_DATE, UPDATED_COUNT) VALUES
  (1, 'ADMIN', 'Administrator', 'Y', 'N', now(), 'seed', now(), 1);
INSERT IGNORE INTO T_UMS_ROLE_PRIVILEGE (ROLE_PRIVILEGE_ID, ROLE_ID, PAGE_ID, PAGE_RIGHT, PRIVILEGE_ORDER, LAST_UPD_DATE, CREATED_BY, CREATED_DATE, UPDATED_COUNT) VALUES
  (1, 1, 1, 63, 0, now(), 'seed', now(), 1),
  (2, 1, 2, 63, 1, now(), 'seed', now(), 1),
  (3, 1, 3, 63, 2, now(), 'seed', now(), 1),
  (4, 1, 4, 63, 3, now(), 'seed', now(), 1),
  (5, 1, 5, 63, 4, now(), 'seed', now(), 1),
  (6, 1, 6, 63, 5, now(), 'seed', now(), 1),
  (7, 1, 7, 63, 6, now(), 'seed', now(), 1),
  (8, 1, 8, 63, 7, now(), 'seed', now(), 1),
  (9, 1, 9, 63, 8, now(), 'seed', now(), 1),
  (10, 1, 10, 63, 9, now(), 'seed', now(), 1),
  (11, 1, 11, 63, 10, now(), 'seed', now(), 1),
  (12, 1, 12, 63, 11, now(), 'seed', now(), 1),
  (13, 1, 13, 63, 12, now(), 'seed', now(), 1),
  (14, 1, 14, 63, 13, now(), 'seed', now(), 1);
INSERT IGNORE INTO T_UMS_USER_ROLE (USER_ROLE_ID, USER_ID, ROLE_ID, USER_ROLE_ORDER, LAST_UPD_DATE, CREATED_BY, CREATED_DATE, UPDATED_COUNT) VALUES
  (1, 1, 1, 0, now(), 'seed', now(), 1);
-- the query config MAIN (its connection settings come from hibernate.properties, see db.sh) and
-- the query process of the sample query report
INSERT IGNORE INTO T_QMS_CONFIG (CONFIG_ID, CODE, DESCRIPTION, DAO_CLASS_NAME, IS_ACTIVE, LAST_UPD_DATE, CREATED_BY, CREATED_DATE, UPDATED_COUNT) VALUES
  (1, 'MAIN', 'The database of the settings file', 'com.syrinex.framework.qms.dao.JdbcQueryDAO', 'Y', now(), 'seed', now(), 1);
INSERT IGNORE INTO T_QMS_PROCESS (PROCESS_ID, CODE, NAME, CONFIG_CODE, QUERY_TEXT, QUERY_PARAM_STR, IS_ACTIVE, IS_LOG, LAST_UPD_DATE, CREATED_BY, CREATED_DATE, UPDATED_COUNT) VALUES
  (1, 'TESTPAGES', 'Pages of a module', 'MAIN',
   'select p.PAGE_CODE CODE, p.NAME, p.PATH from T_UMS_PAGE p join T_UMS_MODULE m on m.MODULE_ID=p.MODULE_ID where m.CODE=:moduleCode order by p.PAGE_ORDER',
   'moduleCode', 'Y', 'N', now(), 'seed', now(), 1);
-- sample tables of the try-out test.TestCrystalReport
CREATE TABLE IF NOT EXISTS CUSTOMER (CUSTOMER_ID INT PRIMARY KEY, CUSTOMER_NAME VARCHAR(100));
CREATE TABLE IF NOT EXISTS CUSTOMER_PAYMENT (CUSTOMER_ID INT, PAYMENT_DATE DATE, PAYMENT_TYPE VARCHAR(10), GROSS_AMOUNT DECIMAL(12,2), TAX DECIMAL(12,2));
INSERT IGNORE INTO CUSTOMER VALUES (1, 'CCC1'), (2, 'CCC2');
INSERT INTO CUSTOMER_PAYMENT SELECT * FROM (SELECT 1, '2010-01-01', '0001', 456, 123 UNION ALL SELECT 1, '2010-01-02', '0002', 456, 123
  UNION ALL SELECT 2, '2010-01-03', '0003', 456, 123) p WHERE NOT EXISTS (SELECT 1 FROM CUSTOMER_PAYMENT);
