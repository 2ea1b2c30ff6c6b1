-- Sample data, run by the data source each time it opens a connection: it only adds what is missing.
CREATE TABLE IF NOT EXISTS MACHINE (ID INT PRIMARY KEY, NAME VARCHAR(40), SITE VARCHAR(20), RATE INT);
MERGE INTO MACHINE KEY(ID) VALUES
 (1, 'Press 1', 'Lyon', 82), (2, 'Press 2', 'Lyon', 64), (3, 'Lathe 1', 'Lyon', 91), (4, 'Lathe 2', 'Nantes', 47),
 (5, 'Mill 1', 'Nantes', 75), (6, 'Mill 2', 'Nantes', 58), (7, 'Oven 1', 'Rennes', 88), (8, 'Oven 2', 'Rennes', 36),
 (9, 'Saw 1', 'Rennes', 69), (10, 'Saw 2', 'Rennes', 53);

CREATE TABLE IF NOT EXISTS PRODUCTION (ID INT PRIMARY KEY, SITE VARCHAR(20), DAY_NO INT, PROD_DATE TIMESTAMP, QTY INT, DEFECTS INT);
MERGE INTO PRODUCTION KEY(ID) VALUES
 (1, 'Lyon', 1, '2024-03-04 08:00:00', 120, 4), (2, 'Lyon', 2, '2024-03-05 08:00:00', 135, 2), (3, 'Lyon', 3, '2024-03-06 08:00:00', 110, 6),
 (4, 'Nantes', 1, '2024-03-04 08:00:00', 90, 9), (5, 'Nantes', 2, '2024-03-05 08:00:00', 95, 3), (6, 'Nantes', 3, '2024-03-06 08:00:00', 80, 1),
 (7, 'Rennes', 1, '2024-03-04 08:00:00', 60, 2), (8, 'Rennes', 2, '2024-03-05 08:00:00', 75, 5), (9, 'Rennes', 3, '2024-03-06 08:00:00', 70, 1);

CREATE TABLE IF NOT EXISTS STOPPAGE (ID INT PRIMARY KEY, CAUSE VARCHAR(40), MINUTES INT, COLOR VARCHAR(7));
MERGE INTO STOPPAGE KEY(ID) VALUES
 (1, 'Tooling', 240, '#3877AA'), (2, 'Maintenance', 180, '#E07B39'), (3, 'Supply', 90, '#5AA15A'), (4, 'Quality', 45, '#B04A4A'),
 (5, 'Cleaning', 12, '#8E6BB0'), (6, 'Other', 8, '#777777');

CREATE TABLE IF NOT EXISTS TASK (ID INT PRIMARY KEY, MACHINE_ID INT, LABEL VARCHAR(40), START_TIME VARCHAR(16), END_TIME VARCHAR(16), COLOR VARCHAR(7));
MERGE INTO TASK KEY(ID) VALUES
 (1, 1, 'Order 101', '04/03/2024 06:00', '04/03/2024 10:00', '#3877AA'), (2, 1, 'Order 102', '04/03/2024 11:00', '04/03/2024 15:00', '#E07B39'),
 (3, 2, 'Order 103', '04/03/2024 07:00', '04/03/2024 12:00', '#3877AA'), (4, 3, 'Order 104', '04/03/2024 09:00', '04/03/2024 17:00', '#5AA15A'),
 (5, 4, 'Order 105', '04/03/2024 06:00', '04/03/2024 09:00', '#E07B39');
