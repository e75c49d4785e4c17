/*
 * Holds the game's fixed user-facing text: prompts, menu labels, battle messages, help and credit
 * screens, plus a list of text colors. Every method returns a constant or builds a fresh array on
 * each call, so callers may change a returned array without affecting later calls. getVersionNotes
 * is the only one that reads runtime state, the MIDlet-Version property.
 */
package unnamed;

import current.RPGMIDlet;

import javax.microedition.midlet.MIDlet;

public final class TextResources {
   static char zeroChar = '０';

   /**
    * Index i holds the full-width form of digit i for 0 to 9, and index 10 holds a full-width
    * space.
    */
   static char[] digits() {
      return new char[]{'０', '１', '２', '３', '４', '５', '６', '７', '８', '９', '　'};
   }

   static String yes() {
      return "是";
   }

   static String no() {
      return "否";
   }

   static String pressAnyKeyToExit() {
      return "請按任意鍵離開";
   }

   /**
    * The text contains the literal two characters '/n' between its two words, not a newline
    * escape.
    */
   static char[] hasItemsMessage() {
      return "您目前有/n項物品了".toCharArray();
   }

   static char[] noItemMessage() {
      return "您目前沒有這項物品".toCharArray();
   }

   static char[] tooManyItemsMessage() {
      return "您這項物品太多了".toCharArray();
   }

   static char[] noMoneyMessage() {
      return "您沒有錢喔".toCharArray();
   }

   static String confirmSellPrompt() {
      return "是否要賣出";
   }

   static String confirmBuyPrompt() {
      return "是否要買入";
   }

   public static String[] getVersionNotes() {
      // getAppProperty yields null when the descriptor lacks MIDlet-Version, and the concatenation
      // then gives the text vnull.
      String versionStr = "v" + ((MIDlet)RPGMIDlet.instance).getAppProperty("MIDlet-Version");
      // Ten lines, with the title at index 1 and the version at index 2; the rest are empty.
      String[] credits = new String[]{"", "少年偵探JS_天歌民宿殺人事件", versionStr, "", "", "", "", "", "", ""};
      return credits;
   }

   public static String[] getStaffCredits() {
      // Entries alternate a role heading, one or more name lines and an empty separator line.
      String[] staffCredits = new String[]{"客服專線: (00)0000-0000", "", "製作總監", "張大同", "", "製作副總監", "周文山", "", "製作協力", "吳玉田", "", "主企劃", "趙天佑", "", "劇本協力", "孫小平", "", "技術、專案管理", "馬正安", "", "視覺總監", "何美雲", "", "視覺設計", "何美雲、郭春梅", "宋立夫、鄭雅琪", "", "人物設定", "吳玉田", "", "主程式", "馮家豪、曹永祥", "", "音樂", "彭淑芳", "", "測試人員", "曾惠珍、蕭佩玲", "田曉婷", "", "測試協力", "董世傑", "", "行銷", "潘秋月、袁寶珠", "蔣國棟、余建宏", "", "範例遊戲開發", "示範工作室", "２００９", "版權所有"};
      return staffCredits;
   }

   public static String[] getControlsHelp() {
      String[] controlsHelp = new String[]{"按鍵說明", "手機導向鍵", "上  上移", "下  下移", "左  左移", "右  右移", "中  確定", "", "右功能鍵", "系統選單及回上一步", "", "數字鍵部份", "２ 上移", "８ 下移", "４ 左移", "６ 右移", "５ 確定", "＊ 系統選單", "＊ 回上一步", "部份手機＊為７"};
      return controlsHelp;
   }

   public static int[] getTextColors() {
      // Twenty 0xRRGGBB values, as many as getControlsHelp has lines. Index 0 is orange and
      // indices 1 and 11 are yellow, which falls on that list's title and its two section
      // headings; the rest are white.
      int[] colors = new int[]{16750848, 16776960, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16776960, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215};
      return colors;
   }

   static String[] chapterCompleteText() {
      // The lines are pre-broken to fit a narrow box. They say the chapter is done and that a
      // clear record will be saved for the next part.
      return new String[]{"恭喜您完成本篇攻略", "蒼神錄二．上篇已經", "結束。 ", "為接續下篇的冒險，", "現在將為您保存破關", "記錄。"};
   }

   static String[] overwriteSavePrompt() {
      return new String[]{"手機內已有破關記錄", "是否將舊記錄覆蓋？"};
   }

   static String[] saveSavedText() {
      return new String[]{"破關記錄已保存！"};
   }

   static String[] saveWarningText() {
      return new String[]{"請注意：在進入下篇", "之前，請勿刪除本遊", "戲，否則進度會無法", "保存至下一回。！"};
   }

   static String[] oldRecordKeptText() {
      return new String[]{"舊記錄未被覆蓋，破", "關記錄將維持原來狀", "態。"};
   }

   static String exitGamePrompt() {
      return "請按任意鍵離開遊戲";
   }

   static String musicLabel() {
      return "音樂";
   }

   static String volumeLabel() {
      return "音量大小";
   }

   static String versionNotesLabel() {
      return "版本說明";
   }

   static String creditsLabel() {
      return "製作人員";
   }

   static String controlsLabel() {
      return "操作說明";
   }

   static String mainMenuLabel() {
      return "回主選單";
   }

   static String[] outOfMemoryText() {
      return new String[]{"記憶空間不足"};
   }

   static String noRecordFileText() {
      return "記錄檔不存在，請開始一個新的遊戲";
   }

   static String exitGameText() {
      return "離開遊戲";
   }

   public static String escapeFailedText() {
      return "逃跑失敗";
   }

   public static String crackedSuccessText() {
      return "成功 91soyo.com破解";
   }

   public static String wipeOutText() {
      return "全滅！";
   }

   public static String criticalHitText() {
      return "會心一擊";
   }

   public static String battleWonText() {
      return "戰鬥勝利！";
   }

   public static String gainedPrefix() {
      return "獲得 ";
   }

   public static String expPrefix() {
      return "經驗值 ";
   }

   public static String goldPrefix() {
      return "金幣 ";
   }

   public static String targetLabel() {
      return "目標 :";
   }

   public static String allAlliesText() {
      return "我方全體";
   }

   public static String allEnemiesText() {
      return "敵方全體";
   }

   public static String cannotEscapeText() {
      return "無法逃跑";
   }

   public static String invalidTargetText() {
      return "無效目標!!";
   }

   public static String levelTooLowText() {
      return "等級不足無法裝備";
   }

   public static String useEquipMenuText() {
      return "請用裝備功能。";
   }

   public static String useOnWhichText() {
      return "要對誰使用？";
   }

   public static String noneLabel() {
      return "無";
   }

   public static String unequipLabel() {
      return "卸下";
   }

   public static String[] equipPriorityLabels() {
      // Six entries: weapon, head, body, accessory, ring and item first.
      return new String[]{"武器優先", "頭部優先", "身體優先", "飾品優先", "戒指優先", "道具優先"};
   }

   public static String[] mainMenuItems() {
      // Seven entries. The first five equal musicLabel, volumeLabel, controlsLabel, creditsLabel
      // and versionNotesLabel, and the last equals exitGameText.
      return new String[]{"音樂", "音量大小", "操作說明", "製作人員", "版本說明", "儲存進度", "離開遊戲"};
   }

   public static String oneLabel() {
      return "一";
   }

   public static String levelUpLabel() {
      return "升級";
   }

   public static String[] statBonusLabels() {
      // Nine stat labels, each ending in '+'.
      return new String[]{"體力最大值+", "法力最大值+", "力量+", "體質+", "敏捷+", "智慧+", "命中+", "迴避+", "術攻+"};
   }

   public static String learnedLabel() {
      return "習得";
   }

   public static String getActionName(int actionType) {
      // Codes 0 to 4 name attack, skill, item, flee and auto attack; any other code leaves the
      // result null.
      String actionName = null;
      switch(actionType) {
      case 0:
         actionName = "一般攻擊";
         break;
      case 1:
         actionName = "使用技能";
         break;
      case 2:
         actionName = "使用物品";
         break;
      case 3:
         actionName = "逃離戰鬥";
         break;
      case 4:
         actionName = "自動攻擊";
      }

      return actionName;
   }
}
