{"unlockCaiZhuang": 1, "unlockQing": 1, "unlockCard": 1, "unlockTheme": [{"id": 14, "type": 1}]}
