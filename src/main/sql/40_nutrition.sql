-- Nutrition: articles, recipes and the food catalogue of the calorie counter (en and es).
-- Every food has its own ZID; the app deletes and updates foods by ZID.

INSERT INTO ZNUTRITIONARTICLE (ZID, ZDROPPED, ZLASTUPDATED, ZPOSITION, ZCONTENT, ZLANGUAGE, ZTITLE) VALUES
(101, 0, 0, 1, '<p>Eat regular meals with plenty of vegetables, fruit, whole grains and a source of protein.</p><p>Most women need few extra calories in the first months. The need grows a little later on.</p><p>Drink water through the day.</p>', 'en', 'Eating well while pregnant'),
(102, 0, 0, 2, '<p>Iron helps carry oxygen to you and your baby. Lean meat, beans, lentils and dark green leaves give iron.</p><p>Folic acid matters most early on. Ask your health care provider about a supplement.</p><p>Try the <a href="/nutrition/lentil">lentil soup</a> recipe.</p>', 'en', 'Iron and folic acid'),
(103, 0, 0, 3, '<ul><li>Cook meat, fish and eggs well.</li><li>Wash fruit and vegetables.</li><li>Keep coffee and tea to a small amount.</li><li>Ask your health care provider which fish to choose.</li></ul>', 'en', 'Foods to limit'),
(201, 0, 0, 1, '<p>Haz comidas regulares con verduras, fruta, cereales integrales y alguna proteína.</p><p>Al principio se necesitan pocas calorías extra. Más adelante la necesidad aumenta un poco.</p><p>Bebe agua durante el día.</p>', 'es', 'Comer bien durante el embarazo'),
(202, 0, 0, 2, '<p>El hierro lleva oxígeno a ti y a tu bebé. La carne magra, las legumbres y las hojas verdes aportan hierro.</p><p>El ácido fólico importa sobre todo al principio. Consulta a tu proveedor de salud.</p><p>Prueba la receta de <a href="/nutrition/lentejas">sopa de lentejas</a>.</p>', 'es', 'Hierro y ácido fólico'),
(203, 0, 0, 3, '<ul><li>Cocina bien la carne, el pescado y los huevos.</li><li>Lava la fruta y la verdura.</li><li>Toma poco café y té.</li><li>Pregunta a tu proveedor de salud qué pescado elegir.</li></ul>', 'es', 'Alimentos que limitar');

INSERT INTO ZRECIPE (ZID, ZDROPPED, ZLASTUPDATED, ZPOSITION, ZCONTENT, ZLANGUAGE, ZTITLE) VALUES
(111, 0, 0, 1, '<p><b>You need:</b> 1 cup red lentils, 1 onion, 2 carrots, 4 cups water, salt.</p><p>Chop the onion and carrots and soften them in a little oil. Add the lentils and water. Simmer for 25 minutes, then season.</p>', 'en', 'Lentil soup'),
(112, 0, 0, 2, '<p><b>You need:</b> 2 eggs, a handful of spinach, a little oil.</p><p>Wilt the spinach in the pan. Pour in the beaten eggs and cook until set all the way through.</p>', 'en', 'Spinach omelette'),
(113, 0, 0, 3, '<p><b>You need:</b> 1 cup plain yogurt, 1 banana, a few strawberries, oats.</p><p>Slice the fruit over the yogurt and top with the oats.</p>', 'en', 'Yogurt and fruit cup'),
(211, 0, 0, 1, '<p><b>Necesitas:</b> 1 taza de lentejas rojas, 1 cebolla, 2 zanahorias, 4 tazas de agua, sal.</p><p>Pica la cebolla y las zanahorias y sofríelas. Añade las lentejas y el agua. Cuece 25 minutos y sazona.</p>', 'es', 'Sopa de lentejas'),
(212, 0, 0, 2, '<p><b>Necesitas:</b> 2 huevos, un puñado de espinacas, un poco de aceite.</p><p>Saltea las espinacas. Añade los huevos batidos y cocina hasta que cuajen del todo.</p>', 'es', 'Tortilla de espinacas'),
(213, 0, 0, 3, '<p><b>Necesitas:</b> 1 taza de yogur natural, 1 plátano, unas fresas, avena.</p><p>Corta la fruta sobre el yogur y cubre con la avena.</p>', 'es', 'Yogur con fruta');

INSERT INTO ZFOOD (ZID, ZCALORIES, ZDROPPED, ZFAVORITE, ZLASTUPDATED, ZLANGUAGE, ZNAME, ZUNITEN, ZUNITUS) VALUES
(1001, 95, 0, 0, 0, 'en', 'Apple', '1 medium (180 g)', '1 medium'),
(1002, 240, 0, 0, 0, 'en', 'Avocado', '150 g', '1 cup, cubed'),
(1003, 105, 0, 1, 0, 'en', 'Banana', '1 medium (120 g)', '1 medium'),
(1004, 215, 0, 0, 0, 'en', 'Brown rice, cooked', '200 g', '1 cup'),
(1005, 25, 0, 0, 0, 'en', 'Carrot', '60 g', '1 medium'),
(1006, 115, 0, 0, 0, 'en', 'Cheddar cheese', '28 g', '1 oz'),
(1007, 78, 0, 0, 0, 'en', 'Egg, boiled', '1 large (50 g)', '1 large'),
(1008, 122, 0, 0, 0, 'en', 'Milk, 2%', '240 ml', '1 cup'),
(1009, 165, 0, 0, 0, 'en', 'Oatmeal, cooked', '240 g', '1 cup'),
(1010, 112, 0, 0, 0, 'en', 'Orange juice', '240 ml', '1 cup'),
(1011, 175, 0, 0, 0, 'en', 'Salmon, baked', '85 g', '3 oz'),
(1012, 7, 0, 0, 0, 'en', 'Spinach, raw', '30 g', '1 cup'),
(1013, 80, 0, 0, 0, 'en', 'Whole wheat bread', '1 slice (32 g)', '1 slice'),
(1014, 150, 0, 1, 0, 'en', 'Yogurt, plain', '245 g', '1 cup'),
(2001, 240, 0, 0, 0, 'es', 'Aguacate', '150 g', '1 taza, en cubos'),
(2002, 215, 0, 0, 0, 'es', 'Arroz integral cocido', '200 g', '1 taza'),
(2003, 78, 0, 0, 0, 'es', 'Huevo cocido', '1 grande (50 g)', '1 grande'),
(2004, 122, 0, 0, 0, 'es', 'Leche semidesnatada', '240 ml', '1 taza'),
(2005, 95, 0, 1, 0, 'es', 'Manzana', '1 mediana (180 g)', '1 mediana'),
(2006, 62, 0, 0, 0, 'es', 'Naranja', '1 mediana (130 g)', '1 mediana'),
(2007, 80, 0, 0, 0, 'es', 'Pan integral', '1 rebanada (32 g)', '1 rebanada'),
(2008, 105, 0, 0, 0, 'es', 'Plátano', '1 mediano (120 g)', '1 mediano'),
(2009, 100, 0, 0, 0, 'es', 'Queso fresco', '28 g', '1 oz'),
(2010, 175, 0, 0, 0, 'es', 'Salmón al horno', '85 g', '3 oz'),
(2011, 150, 0, 1, 0, 'es', 'Yogur natural', '245 g', '1 taza'),
(2012, 25, 0, 0, 0, 'es', 'Zanahoria', '60 g', '1 mediana');
