-- Seed rows for Status (Your Baby & Your Body), At a Glance, Drugs and Topics. INSERTs only.
-- Links inside the HTML are relative app links ('/drugs/<name>', '/drugs', '/topics/<name>');
-- Utils completes them to myapp://com.braririx.companion/... and the manifest routes them.

-- ZSTATUS: one 'Baby' and one 'Mom' text a week, weeks 1..42, in en and es.
WITH RECURSIVE w(n) AS (SELECT 1 UNION ALL SELECT n + 1 FROM w WHERE n < 42)
INSERT INTO ZSTATUS (ZWEEK, ZLANGUAGE, ZGROUP, ZDETAIL, ZDROPPED)
SELECT n, 'en', 'Baby', '<b>Week ' || n || '.</b> ' || CASE
    WHEN n <= 4 THEN 'Your baby is a tiny ball of cells settling into the womb.'
    WHEN n <= 8 THEN 'The heart starts to beat and small arm and leg buds appear.'
    WHEN n <= 13 THEN 'Fingers, toes and eyelids form, and your baby begins to move.'
    WHEN n <= 20 THEN 'Your baby can hear your voice and is growing fine hair.'
    WHEN n <= 27 THEN 'The lungs are developing and your baby sleeps and wakes in turns.'
    WHEN n <= 36 THEN 'Your baby is putting on weight and may turn head down.'
    ELSE 'Your baby is ready to be born and could arrive any day.' END, 0 FROM w
UNION ALL
SELECT n, 'en', 'Mom', '<b>Week ' || n || '.</b> ' || CASE
    WHEN n <= 4 THEN 'You may not feel any different yet.'
    WHEN n <= 8 THEN 'Tiredness and morning sickness are common now.'
    WHEN n <= 13 THEN 'Your waist begins to thicken and nausea may ease soon.'
    WHEN n <= 20 THEN 'Many women feel more energy and notice the first kicks.'
    WHEN n <= 27 THEN 'Your belly is growing fast; back aches are common.'
    WHEN n <= 36 THEN 'You may feel short of breath and need to rest more.'
    ELSE 'Practice contractions may come; pack your hospital bag.' END || CASE n
    WHEN 6 THEN ' Read about <a href=''/topics/Nausea''>nausea</a>.'
    WHEN 20 THEN ' For pain relief, ask about <a href=''/drugs/Tylenol''>Tylenol</a>.'
    WHEN 30 THEN ' Check the <a href=''/drugs''>drug list</a> before taking medicine.'
    WHEN 34 THEN ' Your doctor may order a <a href=''/topics/nst''>non-stress test</a>.'
    WHEN 40 THEN ' Read about <a href=''/topics/induction''>induction</a>.'
    ELSE '' END, 0 FROM w
UNION ALL
SELECT n, 'es', 'Baby', '<b>Semana ' || n || '.</b> ' || CASE
    WHEN n <= 4 THEN 'Tu bebé es una pequeña bola de células que se instala en el útero.'
    WHEN n <= 8 THEN 'El corazón empieza a latir y aparecen los brotes de brazos y piernas.'
    WHEN n <= 13 THEN 'Se forman los dedos y los párpados, y tu bebé empieza a moverse.'
    WHEN n <= 20 THEN 'Tu bebé puede oír tu voz y le crece un vello fino.'
    WHEN n <= 27 THEN 'Los pulmones se desarrollan y tu bebé alterna sueño y vigilia.'
    WHEN n <= 36 THEN 'Tu bebé gana peso y puede colocarse cabeza abajo.'
    ELSE 'Tu bebé está listo para nacer y puede llegar cualquier día.' END, 0 FROM w
UNION ALL
SELECT n, 'es', 'Mom', '<b>Semana ' || n || '.</b> ' || CASE
    WHEN n <= 4 THEN 'Puede que aún no notes ningún cambio.'
    WHEN n <= 8 THEN 'El cansancio y las náuseas matutinas son frecuentes.'
    WHEN n <= 13 THEN 'Tu cintura empieza a ensancharse y las náuseas pueden calmarse pronto.'
    WHEN n <= 20 THEN 'Muchas mujeres tienen más energía y notan las primeras patadas.'
    WHEN n <= 27 THEN 'Tu vientre crece deprisa; el dolor de espalda es frecuente.'
    WHEN n <= 36 THEN 'Puedes sentir falta de aire y necesitar más descanso.'
    ELSE 'Pueden llegar contracciones de práctica; prepara la bolsa para el hospital.' END || CASE n
    WHEN 6 THEN ' Lee sobre las <a href=''/topics/Náuseas''>náuseas</a>.'
    WHEN 20 THEN ' Para el dolor, pregunta por <a href=''/drugs/Tylenol''>Tylenol</a>.'
    WHEN 30 THEN ' Consulta la <a href=''/drugs''>lista de medicamentos</a> antes de tomar algo.'
    WHEN 34 THEN ' Tu médico puede pedir una <a href=''/topics/nst''>prueba sin estrés</a>.'
    WHEN 40 THEN ' Lee sobre la <a href=''/topics/induccion''>inducción</a>.'
    ELSE '' END, 0 FROM w;

-- ZTEST: At a Glance periods, ZGROUP 0..5 (weeks 0-8, 8-10, 10-24, 24-28, 28-40, 40+).
INSERT INTO ZTEST (ZID, ZDROPPED, ZLASTUPDATED, ZLANGUAGE, ZGROUP, ZTEXT) VALUES
(1, 0, 1, 'en', 0, '<b>Getting started</b><br>Take folic acid every day.<hr>Book your first prenatal visit.<hr>Check the <a href=''/drugs''>drug list</a> before taking medicine.'),
(2, 0, 1, 'en', 1, '<b>First visit</b><br>Your doctor checks your health and dates the pregnancy.<hr>Small, frequent meals help with <a href=''/topics/Nausea''>nausea</a>.'),
(3, 0, 1, 'en', 2, '<b>Second trimester</b><br>Screening tests and the mid-pregnancy scan.<hr>Gentle <a href=''/topics/Exercise''>exercise</a> keeps you fit.'),
(4, 0, 1, 'en', 3, '<b>Glucose test</b><br>A sugar drink test checks for gestational diabetes.<hr>Watch for <a href=''/topics/Swelling''>swelling</a> of hands and face.'),
(5, 0, 1, 'en', 4, '<b>Third trimester</b><br>Visits every two weeks, then weekly.<hr>Learn the signs of labor.<hr>Ask about a <a href=''/topics/nst''>non-stress test</a>.'),
(6, 0, 1, 'en', 5, '<b>Past your due date</b><br>Your doctor watches you and your baby closely.<hr>Read about <a href=''/topics/induction''>induction</a>.'),
(1, 0, 1, 'es', 0, '<b>Primeros pasos</b><br>Toma ácido fólico cada día.<hr>Pide tu primera cita prenatal.<hr>Consulta la <a href=''/drugs''>lista de medicamentos</a> antes de tomar algo.'),
(2, 0, 1, 'es', 1, '<b>Primera visita</b><br>Tu médico revisa tu salud y calcula las semanas.<hr>Comer poco y a menudo ayuda con las <a href=''/topics/Náuseas''>náuseas</a>.'),
(3, 0, 1, 'es', 2, '<b>Segundo trimestre</b><br>Pruebas de detección y la ecografía de mitad del embarazo.<hr>El <a href=''/topics/Ejercicio''>ejercicio</a> suave te mantiene en forma.'),
(4, 0, 1, 'es', 3, '<b>Prueba de glucosa</b><br>Una bebida azucarada sirve para detectar la diabetes gestacional.<hr>Vigila la hinchazón de manos y cara.'),
(5, 0, 1, 'es', 4, '<b>Tercer trimestre</b><br>Visitas cada dos semanas y luego cada semana.<hr>Aprende las señales del parto.<hr>Pregunta por la <a href=''/topics/nst''>prueba sin estrés</a>.'),
(6, 0, 1, 'es', 5, '<b>Pasada la fecha</b><br>Tu médico os vigila de cerca a ti y a tu bebé.<hr>Lee sobre la <a href=''/topics/induccion''>inducción</a>.');

-- ZDRUG: ZRISK 1 = safe, 2 = not safe, 3 = unsure. Names start with A-Z (DrugFragment's index).
INSERT INTO ZDRUG (ZID, ZDROPPED, ZLASTUPDATED, ZRISK, ZCATEGORIES, ZLANGUAGE, ZNAME, ZOTHERNAMES, ZUSES) VALUES
(1, 0, 1, 1, 'Pain reliever', 'en', 'Acetaminophen', 'Tylenol, paracetamol', 'Pain, fever'),
(2, 0, 1, 2, 'Pain reliever, NSAID', 'en', 'Advil', 'Ibuprofen, Motrin', 'Pain, fever, swelling'),
(3, 0, 1, 2, 'Pain reliever, NSAID', 'en', 'Aspirin', 'Acetylsalicylic acid', 'Pain, fever'),
(4, 0, 1, 1, 'Antihistamine', 'en', 'Benadryl', 'Diphenhydramine', 'Allergies, sleep'),
(5, 0, 1, 1, 'Antihistamine', 'en', 'Claritin', 'Loratadine', 'Allergies'),
(6, 0, 1, 2, 'Acne medicine', 'en', 'Isotretinoin', 'Accutane', 'Severe acne'),
(7, 0, 1, 3, 'Decongestant', 'en', 'Sudafed', 'Pseudoephedrine', 'Stuffy nose'),
(8, 0, 1, 1, 'Antacid', 'en', 'Tums', 'Calcium carbonate', 'Heartburn'),
(9, 0, 1, 1, 'Pain reliever', 'en', 'Tylenol', 'Acetaminophen, paracetamol', 'Pain, fever'),
(10, 0, 1, 2, 'Blood thinner', 'en', 'Warfarin', 'Coumadin', 'Blood clots'),
(11, 0, 1, 3, 'Antidepressant, SSRI', 'en', 'Zoloft', 'Sertraline', 'Depression, anxiety'),
(1, 0, 1, 1, 'Analgésico', 'es', 'Acetaminofén', 'Tylenol, paracetamol', 'Dolor, fiebre'),
(2, 0, 1, 2, 'Analgésico, AINE', 'es', 'Advil', 'Ibuprofeno, Motrin', 'Dolor, fiebre, inflamación'),
(3, 0, 1, 2, 'Analgésico, AINE', 'es', 'Aspirina', 'Ácido acetilsalicílico', 'Dolor, fiebre'),
(4, 0, 1, 1, 'Antihistamínico', 'es', 'Benadryl', 'Difenhidramina', 'Alergias, sueño'),
(5, 0, 1, 1, 'Antihistamínico', 'es', 'Claritin', 'Loratadina', 'Alergias'),
(6, 0, 1, 2, 'Medicamento para el acné', 'es', 'Isotretinoína', 'Accutane', 'Acné grave'),
(7, 0, 1, 3, 'Descongestionante', 'es', 'Sudafed', 'Pseudoefedrina', 'Nariz tapada'),
(8, 0, 1, 1, 'Antiácido', 'es', 'Tums', 'Carbonato de calcio', 'Acidez'),
(9, 0, 1, 1, 'Analgésico', 'es', 'Tylenol', 'Acetaminofén, paracetamol', 'Dolor, fiebre'),
(10, 0, 1, 2, 'Anticoagulante', 'es', 'Warfarina', 'Coumadin', 'Coágulos'),
(11, 0, 1, 3, 'Antidepresivo, ISRS', 'es', 'Zoloft', 'Sertralina', 'Depresión, ansiedad');

-- ZFAQ: topics. Names start with A-Z (TopicFragment's index).
INSERT INTO ZFAQ (ZID, ZDROPPED, ZLASTUPDATED, ZBODY, ZLANGUAGE, ZNAME, ZTERMS) VALUES
(301, 0, 1, 'Ankles often swell late in the day. Put your feet up and drink water. Sudden swelling of the face or hands needs a call to your doctor.', 'en', 'Ankle swelling', 'ankles feet edema'),
(302, 0, 1, 'Back pain is common as your belly grows. Bend your knees when lifting. <a href=''/drugs/Tylenol''>Tylenol</a> is usually considered safe; <a href=''/drugs/Advil''>Advil</a> is not.', 'en', 'Back pain', 'back ache'),
(303, 0, 1, 'Light spotting can be normal early on. Heavy bleeding, or bleeding with pain, needs a call to your doctor right away.', 'en', 'Bleeding', 'spotting blood'),
(304, 0, 1, 'Mild cramps in the belly are common as the womb grows. Rest and drink water. Strong or regular cramps need a call to your doctor.', 'en', 'Cramps', 'belly pain'),
(305, 0, 1, 'Walking, swimming and prenatal yoga are good choices. Stop if you feel dizzy or short of breath.', 'en', 'Exercise', 'fitness walking swimming'),
(306, 0, 1, 'Eat small meals and do not lie down right after eating. Antacids such as <a href=''/drugs/Tums''>Tums</a> can help. See the <a href=''/drugs''>drug list</a>.', 'en', 'Heartburn', 'acid indigestion'),
(307, 0, 1, 'Labor may be started with medicine or by breaking the waters when there is a medical reason or you are well past your due date.', 'en', 'Induction of labor', 'induce labor'),
(308, 0, 1, 'Leg cramps often come at night. Stretch your calf and keep active during the day.', 'en', 'Leg cramps', 'calf night'),
(309, 0, 1, 'Nausea is worst in the first weeks. Eat crackers before getting up and avoid strong smells. It may come with <a href=''/topics/Heartburn''>heartburn</a>.', 'en', 'Nausea', 'morning sickness vomiting'),
(310, 0, 1, 'A non-stress test records your baby''s heart rate while the baby moves. It takes about half an hour and does not hurt.', 'en', 'Non-stress test (NST)', 'nst heart monitor'),
(311, 0, 1, 'Some swelling of the legs and feet is normal. Swelling that comes on fast, with headache or blurred vision, needs a call to your doctor.', 'en', 'Swelling', 'edema puffiness'),
(301, 0, 1, 'Los tobillos suelen hincharse al final del día. Levanta los pies y bebe agua.', 'es', 'Hinchazón de tobillos', 'tobillos pies edema'),
(302, 0, 1, 'El dolor de espalda es frecuente. Dobla las rodillas al levantar peso. <a href=''/drugs/Tylenol''>Tylenol</a> suele considerarse seguro; <a href=''/drugs/Advil''>Advil</a> no.', 'es', 'Dolor de espalda', 'espalda'),
(303, 0, 1, 'Un leve manchado puede ser normal al principio. Un sangrado abundante o con dolor requiere llamar a tu médico.', 'es', 'Sangrado', 'manchado sangre'),
(304, 0, 1, 'Los calambres leves en el vientre son frecuentes. Descansa y bebe agua.', 'es', 'Calambres', 'dolor vientre'),
(305, 0, 1, 'Caminar, nadar y el yoga prenatal son buenas opciones. Para si te mareas.', 'es', 'Ejercicio', 'caminar nadar'),
(306, 0, 1, 'Haz comidas pequeñas y no te acuestes justo después de comer. Los antiácidos como <a href=''/drugs/Tums''>Tums</a> pueden ayudar.', 'es', 'Acidez', 'ardor estómago'),
(307, 0, 1, 'El parto puede iniciarse con medicamentos cuando hay un motivo médico o la fecha ya pasó de largo.', 'es', 'Inducción del parto', 'inducir parto'),
(309, 0, 1, 'Las náuseas son peores en las primeras semanas. Come galletas antes de levantarte. Pueden venir con <a href=''/topics/Acidez''>acidez</a>.', 'es', 'Náuseas', 'vómitos mareo'),
(310, 0, 1, 'La prueba sin estrés registra el latido de tu bebé mientras se mueve. Dura una media hora y no duele.', 'es', 'Prueba sin estrés (NST)', 'nst monitor'),
(311, 0, 1, 'Algo de hinchazón en piernas y pies es normal. Si aparece de golpe, con dolor de cabeza, llama a tu médico.', 'es', 'Hinchazón', 'edema');
