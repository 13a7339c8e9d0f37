-- The bundled dictionary: sqlite3 dictionary.db < dictionary.sql, then split -n 25 dictionary.db
-- in src/main/res/raw (see README.md).
-- ftsdict's columns are in the order that ResultsDataHelper reads them. The simple tokenizer's
-- second argument lists its delimiters; ':' is left out so that "u:" (for ü) stays inside a token.
-- Pinyin: tones as numbers (5 for the neutral tone), and without tones as EditScreen makes it.
-- freq: lower for commoner words.
CREATE VIRTUAL TABLE ftsdict USING fts3(id, simp, trad, pinyinInclTones, pinyinNoTones, defn, freq,
    tokenize=simple x " !""#$%&'()*+,-./;<=>?@[\]^_`{|}~");
INSERT INTO ftsdict VALUES (1, '我', '我', 'wo3', 'wo', 'I; me; my', 1);
INSERT INTO ftsdict VALUES (2, '是', '是', 'shi4', 'shi', 'is; are; am; yes; to be', 2);
INSERT INTO ftsdict VALUES (3, '你', '你', 'ni3', 'ni', 'you', 3);
INSERT INTO ftsdict VALUES (4, '不', '不', 'bu4', 'bu', 'no; not', 4);
INSERT INTO ftsdict VALUES (5, '好', '好', 'hao3', 'hao', 'good; well; proper', 5);
INSERT INTO ftsdict VALUES (6, '人', '人', 'ren2', 'ren', 'person; people', 6);
INSERT INTO ftsdict VALUES (7, '大', '大', 'da4', 'da', 'big; large; great', 10);
INSERT INTO ftsdict VALUES (8, '小', '小', 'xiao3', 'xiao', 'small; tiny; young', 12);
INSERT INTO ftsdict VALUES (9, '天', '天', 'tian1', 'tian', 'day; sky; heaven', 15);
INSERT INTO ftsdict VALUES (10, '你好', '你好', 'ni3 hao3', 'nihao', 'hello; hi', 20);
INSERT INTO ftsdict VALUES (11, '家', '家', 'jia1', 'jia', 'home; family', 22);
INSERT INTO ftsdict VALUES (12, '谢谢', '謝謝', 'xie4 xie5', 'xiexie', 'to thank; thanks; thank you', 25);
INSERT INTO ftsdict VALUES (13, '中国', '中國', 'Zhong1 guo2', 'Zhongguo', 'China', 30);
INSERT INTO ftsdict VALUES (14, '看', '看', 'kan4', 'kan', 'to see; to look at; to read', 33);
INSERT INTO ftsdict VALUES (15, '女', '女', 'nu:3', 'nu:', 'female; woman; daughter', 35);
INSERT INTO ftsdict VALUES (16, '学习', '學習', 'xue2 xi2', 'xuexi', 'to learn; to study', 40);
INSERT INTO ftsdict VALUES (17, '你们', '你們', 'ni3 men5', 'nimen', 'you (plural)', 42);
INSERT INTO ftsdict VALUES (18, '朋友', '朋友', 'peng2 you5', 'pengyou', 'friend', 45);
INSERT INTO ftsdict VALUES (19, '今天', '今天', 'jin1 tian1', 'jintian', 'today', 48);
INSERT INTO ftsdict VALUES (20, '再见', '再見', 'zai4 jian4', 'zaijian', 'goodbye; see you again later', 50);
INSERT INTO ftsdict VALUES (21, '水', '水', 'shui3', 'shui', 'water; river', 55);
INSERT INTO ftsdict VALUES (22, '明天', '明天', 'ming2 tian1', 'mingtian', 'tomorrow', 58);
INSERT INTO ftsdict VALUES (23, '中文', '中文', 'Zhong1 wen2', 'Zhongwen', 'Chinese language', 60);
INSERT INTO ftsdict VALUES (24, '吃', '吃', 'chi1', 'chi', 'to eat', 65);
INSERT INTO ftsdict VALUES (25, '学生', '學生', 'xue2 sheng5', 'xuesheng', 'student; schoolchild', 70);
INSERT INTO ftsdict VALUES (26, '书', '書', 'shu1', 'shu', 'book; letter', 75);
INSERT INTO ftsdict VALUES (27, '老师', '老師', 'lao3 shi1', 'laoshi', 'teacher', 80);
INSERT INTO ftsdict VALUES (28, '爱', '愛', 'ai4', 'ai', 'to love; love; affection', 85);
INSERT INTO ftsdict VALUES (29, '女人', '女人', 'nu:3 ren2', 'nu:ren', 'woman', 90);
INSERT INTO ftsdict VALUES (30, '喝', '喝', 'he1', 'he', 'to drink', 95);
INSERT INTO ftsdict VALUES (31, '茶', '茶', 'cha2', 'cha', 'tea', 110);
INSERT INTO ftsdict VALUES (32, '绿', '綠', 'lu:4', 'lu:', 'green', 120);
INSERT INTO ftsdict VALUES (33, '好吃', '好吃', 'hao3 chi1', 'haochi', 'tasty; delicious', 130);
INSERT INTO ftsdict VALUES (34, '好看', '好看', 'hao3 kan4', 'haokan', 'good-looking; nice-looking', 140);
INSERT INTO ftsdict VALUES (35, '旅游', '旅遊', 'lu:3 you2', 'lu:you', 'trip; journey; tourism; to travel', 150);
INSERT INTO ftsdict VALUES (36, '电话', '電話', 'dian4 hua4', 'dianhua', 'telephone; phone call', 160);
INSERT INTO ftsdict VALUES (37, '猫', '貓', 'mao1', 'mao', 'cat', 200);
INSERT INTO ftsdict VALUES (38, '狗', '狗', 'gou3', 'gou', 'dog', 210);
INSERT INTO ftsdict VALUES (39, '汉字', '漢字', 'Han4 zi4', 'Hanzi', 'Chinese character', 250);
INSERT INTO ftsdict VALUES (40, '绿茶', '綠茶', 'lu:4 cha2', 'lu:cha', 'green tea', 300);
