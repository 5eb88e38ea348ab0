-- The schema of the asset database GravyLog, which DataBaseWrapper copies on first open (it creates no table).
-- The SQLite file src/main/assets/GravyLog is built from this file (python3: sqlite3.connect(...).executescript(...)).
-- Prebuilt asset assets/GravyLog for com.valmerio.app.
-- No android_metadata table is required (opened with NO_LOCALIZED_COLLATORS, DataBaseWrapper.java:180-184).
-- Column order is irrelevant: every read is by name.
-- Build in rollback-journal mode (PRAGMA journal_mode=DELETE), not WAL.
-- Ship all tables empty (see report §5 for Countries/CountriesAr).

CREATE TABLE Countries (
    Id    INTEGER PRIMARY KEY AUTOINCREMENT,   -- optional, unused
    CId   TEXT,                                -- server country id, matched with CId=? (String)
    CName TEXT
);
CREATE TABLE CountriesAr (
    Id    INTEGER PRIMARY KEY AUTOINCREMENT,   -- optional, unused
    CId   TEXT,
    CName TEXT
);
CREATE TABLE CompleteBloodCount (
    Id         INTEGER PRIMARY KEY AUTOINCREMENT,
    Date       TEXT,
    WBC        TEXT,
    RBC        TEXT,
    Hemoglobin TEXT,
    Platelet   TEXT,
    UserId     INTEGER
);
CREATE TABLE FastingBloodSugar (                -- read by StickeyActivity; writer (FragmentFBS) missing
    Id     INTEGER PRIMARY KEY AUTOINCREMENT,
    Date   TEXT,
    Value  TEXT,
    UserId INTEGER
);
CREATE TABLE CMV (
    Id     INTEGER PRIMARY KEY AUTOINCREMENT,
    Date   TEXT,
    IgG    TEXT,
    IgM    TEXT,
    UserId INTEGER
);
CREATE TABLE IndirectComboTest (
    Id     INTEGER PRIMARY KEY AUTOINCREMENT,
    Date   TEXT,
    Value  TEXT,
    UserId INTEGER
);
CREATE TABLE GTT (
    Id     INTEGER PRIMARY KEY AUTOINCREMENT,
    Date   TEXT,
    H1     TEXT,
    H2     TEXT,
    H3     TEXT,
    UserId INTEGER
);
CREATE TABLE PAPPATest (
    Id     INTEGER PRIMARY KEY AUTOINCREMENT,
    Date   TEXT,
    Value  TEXT,
    UserId INTEGER
);
CREATE TABLE GCT (
    Id     INTEGER PRIMARY KEY AUTOINCREMENT,
    Date   TEXT,
    Value  TEXT,
    UserId INTEGER
);
CREATE TABLE TrippleTest (
    Id     INTEGER PRIMARY KEY AUTOINCREMENT,
    Date   TEXT,
    Value  TEXT,
    UserId INTEGER
);
CREATE TABLE UrineTest (
    Id      INTEGER PRIMARY KEY AUTOINCREMENT,
    Date    TEXT,
    Protien TEXT,                                -- spelled as in code
    Sugar   TEXT,
    UserId  INTEGER
);
CREATE TABLE CustomTest (
    Id     INTEGER PRIMARY KEY AUTOINCREMENT,
    Date   TEXT,
    Value  TEXT,
    UserId INTEGER
);
CREATE TABLE TestList (
    Id       INTEGER PRIMARY KEY AUTOINCREMENT,  -- ORDER BY Id ASC
    TestName TEXT,                               -- e.g. 'Complete Blood Count', matched with TestName=?
    Date     TEXT,
    UserId   INTEGER
);
CREATE TABLE UltraTestList (
    Id     INTEGER PRIMARY KEY AUTOINCREMENT,    -- read, parsed as int, max(Id) = newest row
    Date   TEXT,
    UserId INTEGER
);
CREATE TABLE UltraSoundTest (
    Id     INTEGER PRIMARY KEY AUTOINCREMENT,    -- optional, unused
    UId    INTEGER,                              -- = UltraTestList.Id
    UserId INTEGER,
    Date   TEXT,
    U11 TEXT, U12 TEXT, U13 TEXT, U14 TEXT,
    U21 TEXT, U22 TEXT, U23 TEXT, U24 TEXT, U25 TEXT, U26 TEXT,
    U31 TEXT, U32 TEXT,
    U41 TEXT, U42 TEXT, U43 TEXT, U44 TEXT,
    U51 TEXT, U52 TEXT, U53 TEXT, U54 TEXT,
    U61 TEXT, U62 TEXT, U63 TEXT, U64 TEXT, U65 TEXT,
    U71 TEXT, U72 TEXT, U73 TEXT, U74 TEXT, U75 TEXT, U76 TEXT, U77 TEXT, U78 TEXT, U79 TEXT,
    U711 TEXT, U712 TEXT, U713 TEXT,
    Notes  TEXT
);
CREATE TABLE HealthStatus (
    Id         INTEGER PRIMARY KEY AUTOINCREMENT, -- ORDER BY Id DESC
    UserId     INTEGER,
    Fyes       TEXT,
    Fno        TEXT,
    BpH        TEXT,
    BpL        TEXT,
    DiabitiesY TEXT,
    DiabitiesN TEXT,
    BGAP       TEXT,
    BGABP      TEXT,
    BGAN       TEXT,
    BGABN      TEXT,
    BGOP       TEXT,
    BGON       TEXT,
    BGBP       TEXT,
    BGBN       TEXT,
    NOIDEA     TEXT
);
CREATE TABLE AddDrugs (
    Id       INTEGER PRIMARY KEY AUTOINCREMENT,  -- read, parsed as int, looked up, ORDER BY Id DESC LIMIT 1
    UserId   INTEGER,
    Date     TEXT,
    DrugName TEXT,
    DrugDose TEXT,
    What     TEXT,                               -- 'Before' | 'After' | 'NoMatter'
    Time1    TEXT,                               -- 'true' | 'false'
    Time2    TEXT,
    Time3    TEXT,
    Time4    TEXT,
    Reminder TEXT,                               -- 'true' | 'false'
    Rem1     TEXT,                               -- 'HH:mm:ss'
    Rem2     TEXT,
    Rem3     TEXT,
    Rem4     TEXT
);
CREATE TABLE ValmeRioHome (
    Id        INTEGER PRIMARY KEY AUTOINCREMENT, -- optional, unused (rows read in rowid order)
    UserId    INTEGER,
    Date      TEXT,                              -- 'yyyy-MM-dd', matched with Date=?
    Week      TEXT,                              -- '0'..'40', matched with Week=?
    Headeche  TEXT,                              -- spelled as in code; 'true' | 'false'
    Vomiting1 TEXT,
    Vomiting2 TEXT,
    Burine    TEXT,                              -- spelled as in code
    Notes     TEXT
);
CREATE TABLE TrackerContraction (
    Id      INTEGER PRIMARY KEY AUTOINCREMENT,   -- ORDER BY Id DESC
    UserId  INTEGER,
    Date    TEXT,
    Time    TEXT,                                -- 'HH:mm:ss'
    Counter INTEGER
);
CREATE TABLE KickCounter (
    Id      INTEGER PRIMARY KEY AUTOINCREMENT,   -- ORDER BY Id DESC
    UserId  INTEGER,
    Date    TEXT,
    Counter INTEGER
);
CREATE TABLE WeightTracker (
    Id     INTEGER PRIMARY KEY AUTOINCREMENT,    -- ORDER BY Id DESC
    UserId INTEGER,
    Date   TEXT,
    BMI    TEXT,                                 -- e.g. '24.22 Normal weight'
    Weight TEXT
);
CREATE TABLE QuickCall (
    Id     INTEGER PRIMARY KEY AUTOINCREMENT,    -- ORDER BY Id DESC
    UserId INTEGER,
    Name   TEXT,                                 -- contact name
    No     TEXT                                  -- phone number; must stay TEXT
);
CREATE TABLE BellyGallery (
    Id      INTEGER PRIMARY KEY AUTOINCREMENT,   -- optional, unused
    UserId  INTEGER,
    Image   TEXT,
    Counter INTEGER                              -- month 1..9, parsed as int
);
CREATE TABLE DoctorVisit (
    Id        INTEGER PRIMARY KEY AUTOINCREMENT, -- an edit updates the visit with this Id
    UserId    INTEGER,
    VisitDate TEXT,
    Week      INTEGER,
    Pressure1 INTEGER,
    Pressure2 INTEGER,
    Weight    INTEGER,
    NextVisit TEXT
);
-- Optional, harmless, not required:
-- CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US'); INSERT INTO android_metadata VALUES ('en_US');
-- PRAGMA user_version = 1;
