{
	"theme": [
		{"id": 11, "name": "春天", "thumb": "http://resources.example/material/theme.png", "pic": "http://resources.example/material/theme.png", "detail": "春天的相框", "frame": [1101]},
		{"id": 12, "name": "星星", "thumb": "http://resources.example/material/theme.png", "pic": "http://resources.example/material/theme.png", "detail": "星星贴图", "decorate_thumb": "http://resources.example/material/decorate.png", "decorate": [1201]},
		{"id": 13, "name": "派对", "thumb": "http://resources.example/material/theme.png", "pic": "http://resources.example/material/theme.png", "detail": "派对彩妆", "makeup_color": "ffd07090", "makeup": [1301]},
		{"id": 14, "name": "晚宴", "thumb": "http://resources.example/material/theme.png", "pic": "http://resources.example/material/theme.png", "detail": "晚宴彩妆", "makeup_color": "ff9070d0", "makeup": [1401]},
		{"id": 15, "name": "校园", "thumb": "http://resources.example/material/theme.png", "pic": "http://resources.example/material/theme.png", "detail": "校园卡片和彩妆", "makeup_color": "ff70b0d0", "card": [1501], "makeup": [1502]}
	],
	"frame": [
		{"id": 1101, "name": "花边", "thumb": "http://resources.example/material/frame.png", "f1_1": "http://resources.example/material/frame.png", "f3_4": "http://resources.example/material/frame.png", "f4_3": "http://resources.example/material/frame.png", "bk_color": "ffffffff"}
	],
	"card": [
		{"id": 1501, "name": "课表", "thumb": "http://resources.example/material/card.png", "f1_1": "http://resources.example/material/card.png", "f3_4": "http://resources.example/material/card.png", "bk_color": "fff0f0ff"}
	],
	"decorate": [
		{"id": 1201, "name": "星", "thumb": "http://resources.example/material/decorate.png", "res": "http://resources.example/material/decorate.png"}
	],
	"makeup": [
		{"id": 1301, "name": "派对妆", "thumb": "http://resources.example/material/makeup.png", "items": [{"type": 1, "alpha": 100}, {"type": 3, "alpha": 90}]},
		{"id": 1401, "name": "晚宴妆", "thumb": "http://resources.example/material/makeup.png", "items": [{"type": 1, "alpha": 90}, {"type": 4, "alpha": 90}]},
		{"id": 1502, "name": "学生妆", "thumb": "http://resources.example/material/makeup.png", "items": [{"type": 2, "alpha": 60}]}
	]
}
