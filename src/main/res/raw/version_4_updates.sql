-- Version 4: sync periods, so that ratings and weights changed since the last sync are sent up.
-- Statements are separated by two semicolons; one that fails (already applied) is only logged.
ALTER TABLE ZASKTHEDOCSQUESTION ADD COLUMN ZRATINGUPDATEDINPERIOD INTEGER;;
CREATE TABLE IF NOT EXISTS ZWEIGHT (Z_PK INTEGER PRIMARY KEY, ZWEEK INTEGER, ZWEIGHT REAL,
    ZDROPPED INTEGER DEFAULT 0);;
ALTER TABLE ZWEIGHT ADD COLUMN ZUPDATEDINPERIOD INTEGER
