-- Schema and sample rows of the database stand-in (HSQLDB in Oracle syntax mode).
-- The system database zxinsys and the service database zxdb50 of service key 50.
CREATE SCHEMA zxinsys;
CREATE SCHEMA zxdb50;

-- the SCP (pool id) of each user number of service 50
CREATE TABLE zxinsys.ser_50_vcprefix (vcprefix VARCHAR2(20) PRIMARY KEY, dbid VARCHAR2(10) NOT NULL);
INSERT INTO zxinsys.ser_50_vcprefix VALUES ('0', '134');
INSERT INTO zxinsys.ser_50_vcprefix VALUES ('13300000001', '134');
INSERT INTO zxinsys.ser_50_vcprefix VALUES ('13300000002', '135');

-- the last value given for each table by sp_getmaxvalue
CREATE TABLE zxinsys.sys_maxvalue (tablename VARCHAR2(64) PRIMARY KEY, seqvalue NUMBER(10) NOT NULL);
INSERT INTO zxinsys.sys_maxvalue VALUES ('s50ring', 100);
INSERT INTO zxinsys.sys_maxvalue VALUES ('s50ringbox', 100);

-- gives the next n values of a table: the last of them in the OUT parameter and as a result set
CREATE PROCEDURE zxinsys.sp_getmaxvalue(IN p_table VARCHAR(64), IN p_num INT, OUT p_value INT)
  MODIFIES SQL DATA DYNAMIC RESULT SETS 1
BEGIN ATOMIC
  DECLARE result CURSOR WITH RETURN FOR SELECT seqvalue FROM zxinsys.sys_maxvalue WHERE tablename = p_table;
  MERGE INTO zxinsys.sys_maxvalue m USING (VALUES(p_table, p_num)) AS v(t, n) ON m.tablename = v.t
    WHEN MATCHED THEN UPDATE SET m.seqvalue = m.seqvalue + v.n
    WHEN NOT MATCHED THEN INSERT VALUES (v.t, v.n);
  SET p_value = (SELECT seqvalue FROM zxinsys.sys_maxvalue WHERE tablename = p_table);
  OPEN result;
END;

-- the rings of service 50
CREATE TABLE zxdb50.s50ring (ringid VARCHAR2(10) PRIMARY KEY, ringname VARCHAR2(200), singer VARCHAR2(64), price NUMBER(8), uploaddate DATE,
  recommend VARCHAR2(1), mail VARCHAR2(64), validtime VARCHAR2(8), pwd VARCHAR2(16));
INSERT INTO zxdb50.s50ring (ringid, ringname, singer, price, uploaddate) VALUES ('0000000001', 'Morning Bell', 'Wang Fei', 200, DATE '2026-02-02');
INSERT INTO zxdb50.s50ring (ringid, ringname, singer, price, uploaddate) VALUES ('0000000002', 'Rain Drops', 'Zhou Jie', 300, DATE '2026-03-03');
INSERT INTO zxdb50.s50ring (ringid, ringname, singer, price, uploaddate) VALUES ('0000000003', 'Blue Sky', 'Chen Yi', 400, DATE '2026-04-04');
INSERT INTO zxdb50.s50ring (ringid, ringname, singer, price, uploaddate) VALUES ('0000000004', 'Sea Wind', 'Liu Dehua', 100, DATE '2026-05-05');
INSERT INTO zxdb50.s50ring (ringid, ringname, singer, price, uploaddate) VALUES ('0000000005', 'Old Friend', 'Li Na', 200, DATE '2026-06-06');
INSERT INTO zxdb50.s50ring (ringid, ringname, singer, price, uploaddate) VALUES ('0000000006', 'Night Train', 'Wang Fei', 300, DATE '2026-07-07');
INSERT INTO zxdb50.s50ring (ringid, ringname, singer, price, uploaddate) VALUES ('0000000007', 'Green Field', 'Zhou Jie', 400, DATE '2026-08-08');
INSERT INTO zxdb50.s50ring (ringid, ringname, singer, price, uploaddate) VALUES ('0000000008', 'Red River', 'Chen Yi', 100, DATE '2026-09-09');
INSERT INTO zxdb50.s50ring (ringid, ringname, singer, price, uploaddate) VALUES ('0000000009', 'Silver Moon', 'Liu Dehua', 200, DATE '2026-10-10');
INSERT INTO zxdb50.s50ring (ringid, ringname, singer, price, uploaddate) VALUES ('0000000010', 'Golden Sun', 'Li Na', 300, DATE '2026-11-11');
INSERT INTO zxdb50.s50ring (ringid, ringname, singer, price, uploaddate) VALUES ('0000000011', 'Little Star', 'Wang Fei', 400, DATE '2026-12-12');
INSERT INTO zxdb50.s50ring (ringid, ringname, singer, price, uploaddate) VALUES ('0000000012', 'Summer Rain', 'Zhou Jie', 100, DATE '2026-01-13');
INSERT INTO zxdb50.s50ring (ringid, ringname, singer, price, uploaddate) VALUES ('0000000013', 'Winter Snow', 'Chen Yi', 200, DATE '2026-02-14');
INSERT INTO zxdb50.s50ring (ringid, ringname, singer, price, uploaddate) VALUES ('0000000014', 'Autumn Leaf', 'Liu Dehua', 300, DATE '2026-03-15');
INSERT INTO zxdb50.s50ring (ringid, ringname, singer, price, uploaddate) VALUES ('0000000015', 'Happy Day', 'Li Na', 400, DATE '2026-04-16');
INSERT INTO zxdb50.s50ring (ringid, ringname, singer, price, uploaddate) VALUES ('0000000016', 'Quiet Lake', 'Wang Fei', 100, DATE '2026-05-17');
INSERT INTO zxdb50.s50ring (ringid, ringname, singer, price, uploaddate) VALUES ('0000000017', 'Spring Song', 'Zhou Jie', 200, DATE '2026-06-18');
INSERT INTO zxdb50.s50ring (ringid, ringname, singer, price, uploaddate) VALUES ('0000000018', 'Dancing Girl', 'Chen Yi', 300, DATE '2026-07-19');
INSERT INTO zxdb50.s50ring (ringid, ringname, singer, price, uploaddate) VALUES ('0000000019', 'Long Road', 'Liu Dehua', 400, DATE '2026-08-20');
INSERT INTO zxdb50.s50ring (ringid, ringname, singer, price, uploaddate) VALUES ('0000000020', 'Sweet Home', 'Li Na', 100, DATE '2026-09-21');
INSERT INTO zxdb50.s50ring (ringid, ringname, singer, price, uploaddate) VALUES ('0000000021', 'City Lights', 'Wang Fei', 200, DATE '2026-10-22');
INSERT INTO zxdb50.s50ring (ringid, ringname, singer, price, uploaddate) VALUES ('0000000022', 'Far Away', 'Zhou Jie', 300, DATE '2026-11-23');
INSERT INTO zxdb50.s50ring (ringid, ringname, singer, price, uploaddate) VALUES ('0000000023', 'First Love', 'Chen Yi', 400, DATE '2026-12-24');
INSERT INTO zxdb50.s50ring (ringid, ringname, singer, price, uploaddate) VALUES ('0000000024', 'Bright Future', 'Liu Dehua', 100, DATE '2026-01-25');
INSERT INTO zxdb50.s50ring (ringid, ringname, singer, price, uploaddate) VALUES ('0000000025', 'Last Dance', 'Li Na', 200, DATE '2026-02-26');
UPDATE zxdb50.s50ring SET recommend = '1', mail = 'ring@talletia.com', validtime = '08:30:00', pwd = 'secret' WHERE ringid = '0000000016';

-- the users of service 50 and their justions
CREATE TABLE zxdb50.s50justion (usernumber VARCHAR2(20) PRIMARY KEY, cjustion VARCHAR2(200), justions NUMBER(8));
INSERT INTO zxdb50.s50justion VALUES ('13300000001', 'first justion', 3);
INSERT INTO zxdb50.s50justion VALUES ('13300000002', 'second justion', 5);

-- the rings in each user's box
CREATE TABLE zxdb50.s50ringbox (boxid NUMBER(10) PRIMARY KEY, usernumber VARCHAR2(20), ringid VARCHAR2(10));
INSERT INTO zxdb50.s50ringbox VALUES (1, '13300000001', '0000000017');
INSERT INTO zxdb50.s50ringbox VALUES (2, '13300000001', '0000000018');
INSERT INTO zxdb50.s50ringbox VALUES (3, '13300000002', '0000000025');

-- puts a ring in a user's box: 0 done, 1 no such ring, 2 the ring is in the box already (errors.xml)
CREATE PROCEDURE zxdb50.sp_addring(IN p_user VARCHAR(20), IN p_ring VARCHAR(10), OUT p_result INT)
  MODIFIES SQL DATA DYNAMIC RESULT SETS 1
BEGIN ATOMIC
  DECLARE v_result INT DEFAULT 0;
  DECLARE result CURSOR WITH RETURN FOR SELECT 0 FROM (VALUES(0)) AS t(x);
  IF (SELECT COUNT(*) FROM zxdb50.s50ring WHERE ringid = p_ring) = 0 THEN
    SET v_result = 1;
  ELSEIF (SELECT COUNT(*) FROM zxdb50.s50ringbox WHERE usernumber = p_user AND ringid = p_ring) > 0 THEN
    SET v_result = 2;
  ELSE
    UPDATE zxinsys.sys_maxvalue SET seqvalue = seqvalue + 1 WHERE tablename = 's50ringbox';
    INSERT INTO zxdb50.s50ringbox VALUES ((SELECT seqvalue FROM zxinsys.sys_maxvalue WHERE tablename = 's50ringbox'), p_user, p_ring);
  END IF;
  SET p_result = v_result;
  OPEN result;
END;
