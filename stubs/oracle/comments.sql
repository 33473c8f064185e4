-- Sample table and column comments of the Oracle stand-in's first database.
SET SCHEMA SYRINEX;
COMMENT ON TABLE T_UMS_MODULE IS 'Modules of the application';
COMMENT ON COLUMN T_UMS_MODULE.CODE IS 'Module code';
COMMENT ON TABLE T_UMS_PAGE IS 'Pages of a module';
COMMENT ON COLUMN T_UMS_PAGE.PATH IS 'Action path of the page';
