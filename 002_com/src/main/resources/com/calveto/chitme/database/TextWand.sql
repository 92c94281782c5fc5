-- Schema of the shared database TextWand.db3 (device, logged-in OS users, look-up lists, registration server).
-- DatabaseLogic.getDBConnection runs this when the database has no tables yet. Statements end with ';'.
CREATE TABLE DeviceDetails(DeviceID TEXT, DeviceName TEXT, ModelNo TEXT, ScreenSize TEXT, ColorDepth TEXT, OS TEXT, Locale TEXT, VideoAllowed TEXT, FlashEnabled TEXT, IsDevReg TEXT);
CREATE TABLE LoggedInStatus(SysUserName TEXT PRIMARY KEY, UserID INTEGER);
CREATE TABLE UserDetail(UserID INTEGER PRIMARY KEY, UPH TEXT, DBPath TEXT, UserName TEXT);
CREATE TABLE TimeDiff(Diff TEXT);
CREATE TABLE Stamps(StampID TEXT PRIMARY KEY, Path TEXT, Link TEXT, SORID TEXT, SPID TEXT, DownLink TEXT, IsDefault TEXT);
CREATE TABLE Languages(LanguageID INTEGER PRIMARY KEY, Language TEXT, Code TEXT);
CREATE TABLE Countries(CountryIndex INTEGER PRIMARY KEY, Country TEXT, Code TEXT, EncryptAllowed INTEGER, CompressAllowed INTEGER);
CREATE TABLE RegServer(RSIP TEXT, RSP TEXT);
CREATE TABLE KeyCriteria(KeyType TEXT, Algorithm TEXT, KeySize INTEGER);
CREATE TABLE Tags(Tag TEXT PRIMARY KEY, Description TEXT);
CREATE TABLE ServerKey(PublicKey TEXT);
INSERT INTO Languages VALUES(1,'English','en');
INSERT INTO Languages VALUES(2,'French','fr');
INSERT INTO Languages VALUES(3,'German','de');
INSERT INTO Languages VALUES(4,'Spanish','es');
INSERT INTO Countries VALUES(0,'United States','US',1,1);
INSERT INTO Countries VALUES(1,'Canada','CA',1,1);
INSERT INTO Countries VALUES(2,'France','FR',1,1);
INSERT INTO Countries VALUES(3,'Germany','DE',1,1);
INSERT INTO Countries VALUES(4,'India','IN',1,1);
INSERT INTO Countries VALUES(5,'Spain','ES',1,1);
INSERT INTO Countries VALUES(6,'United Kingdom','GB',1,1);
INSERT INTO RegServer VALUES('127.0.0.1','5110');
INSERT INTO KeyCriteria VALUES('Symmetric','DES',56);
INSERT INTO KeyCriteria VALUES('Asymmetric','RSA',2048);
