/*
 * Holds the shared string and char codes that pick an option mode, a pricing algorithm, a
 * calculation type, call or put, a barrier kind and payoff timing. The fields are static but not
 * final, so any code that reassigns one changes it for every later reader. Algorithm codes repeat
 * across modes ("bsm" and "monteCarlo" appear many times), so an algorithm code alone does not
 * tell which option mode it belongs to; it is only meaningful alongside a mode string such as
 * "Barrier".
 */
package com.obverex.qdquest.util;

public class CalculateConstants {

  public static String EUROPEAN_CLASS_NAME = "EuropeanParameter"; // 欧式期权算法入参的类名
  public static String USE_ANALYSIS_GREEKS = "useAnalysisGreeks"; // 是否使用解析法计算希腊字母
  public static String USE_VS = "useVS";
  /**
   * These are Strings, not booleans, so a flag has to be matched with String.equals against "true"
   * or "false"; the match is case-sensitive, so "True" equals neither.
   */
  public static String TRUE = "true";
  public static String FALSE = "false";

  /**
   * 美式期权计算算法
   */
  public static String AMERICAN_BSM = "bsm";
  /**
   * "bs" and "bsm" are different codes for the American mode, so a lookup must not treat one as a
   * prefix of the other.
   */
  public static String AMERICAN_BS = "bs";
  /**
   * American tree and finite-difference codes end in "EarlyExecute", so "binaryTree" from the
   * European or barrier groups does not equal any American code.
   */
  public static String AMERICAN_BINARY_TREE = "binaryTreeEarlyExecute";
  public static String AMERICAN_TRINARY_TREE = "trinaryTreeEarlyExecute";
  public static String AMERICAN_FINITE_DIFFERENCE = "finiteDifferenceEarlyExecute";

  /**
   * 亚式期权计算算法
   */
  public static String ASIAN_BSM = "bsm";
  public static String ASIAN_MONTE_CARLO = "monteCarlo";

  /**
   * 资产或无二元期权计算算法
   */
  public static String ASSET_OR_NOTHING_BSM = "bsm";
  public static String ASSET_OR_NOTHING_BINARY_TREE = "binaryTree";
  public static String ASSET_OR_NOTHING_TRINARY_TREE = "trinaryTree";
  public static String ASSET_OR_NOTHING_MONTE_CARLO = "monteCarlo";
  /**
   * 标准障碍期权计算算法
   */
  public static String BARRIER_BSM = "bsm";
  public static String BARRIER_BINARY_TREE = "binaryTree";
  public static String BARRIER_TRINARY_TREE = "trinaryTree";
  /**
   * Named CARLO here but MONTE_CARLO in the Asian group; both hold the same "monteCarlo" value.
   */
  public static String BARRIER_CARLO = "monteCarlo";
  /**
   * 现金或无二元期权计算算法
   */
  public static String CASH_OR_NOTHING_BSM = "bsm";
  public static String CASH_OR_NOTHING_BINARY_TREE = "binaryTree";
  public static String CASH_OR_NOTHING_TRINARY_TREE = "trinaryTree";
  public static String CASH_OR_NOTHING_CARLO = "monteCarlo";

  /**
   * 普通欧式期权计算算法
   */
  public static String EUROPEAN_BSM = "bsm";
  public static String EUROPEAN_BINARY_TREE = "binaryTree";
  public static String EUROPEAN_TRINARY_TREE = "trinaryTree";
  public static String EUROPEAN_FINITE_DIFFERENCE = "finiteDifference";
  public static String EUROPEAN_CARLO = "monteCarlo";

  /**
   * 双边障碍算法
   */
  public static String DOUBLEBARRIER_BSM = "bsm";
  public static String DOUBLEBARRIER_CARLO = "monteCarlo";

  /**
   * 障碍二元期权算法
   */
  public static String BARRIERCNCP_BSM = "bsm";
  /**
   * Each of the four barrier-binary groups below offers only the same two codes, "bsm" and
   * "monteCarlo".
   */
  public static String BARRIERCNCP_CARLO = "monteCarlo";

  public static String BARRIERANCP_BSM = "bsm";
  public static String BARRIERANCP_CARLO = "monteCarlo";

  public static String BARRIERCN_BSM = "bsm";
  public static String BARRIERCN_CARLO = "monteCarlo";

  public static String BARRIERAN_BSM = "bsm";
  public static String BARRIERAN_CARLO = "monteCarlo";

  /**
   * 标的资产的类型
   */
  public static char UNDERLYING_TYPE_SPOT = 's'; //'s'代表现货，'f'代表期货
  public static char UNDERLYING_TYPE_FUTURE = 'f';
  /**
   * calculate type 计算类型
   */
  public static char CALTYPE_PRICE = 'p';
  /**
   * Calculation types are single chars compared with ==; 'p' here is also OPTTYPE_PUT, so the same
   * char means price or put depending on which field it is read from.
   */
  public static char CALTYPE_DELTA = 'd';
  public static char CALTYPE_GAMMA = 'g';
  public static char CALTYPE_VEGE = 'v';
  public static char CALTYPE_THETA = 't';
  public static char CALTYPE_RHO = 'r';
  public static char CALTYPE_RHO2 = 'q';
  public static char CALTYPE_VANNA = 'a';
  public static char CALTYPE_VOLGA = 'o';
  public static char CALTYPE_IMPLIED_VOLATILITY = 'i';

  /**
   * 看涨 c / 看跌 p
   */
  public static char OPTTYPE_CALL = 'c';
  public static char OPTTYPE_PUT = 'p';

  /**
   * 期权类型 Options Mode：A=美式,E=欧式,Asian=亚式,AssetOrNothing=资产或无,Barrier=标准障碍,CashOrNothing=现金或无,
   * DoubleBarrier=双边障碍,BarrierCNWithoutStrike,BarrierANWithoutStrike,BarrierCN,BarrierAN=障碍二元期权
   */
  public static String OPTIONS_MODE_AMERICAN = "A";
  /**
   * Mode strings are case-sensitive and mix lengths: "A" and "E" are single letters, the rest are
   * full words.
   */
  public static String OPTIONS_MODE_EUROPEAN = "E";
  public static String OPTIONS_MODE_ASIAN = "Asian";
  public static String OPTIONS_MODE_ASSETORNOTHING = "AssetOrNothing";
  public static String OPTIONS_MODE_BARRIER = "Barrier";
  public static String OPTIONS_MODE_CASHORNOTHING = "CashOrNothing";
  public static String OPTIONS_MODE_DOUBLEBARRIER = "DoubleBarrier";
  public static String OPTIONS_MODE_BARRIERCNWITHOUTSTRIKE = "BarrierCNWithoutStrike";
  public static String OPTIONS_MODE_BARRIERANWITHOUTSTRIKE = "BarrierANWithoutStrike";
  public static String OPTIONS_MODE_BARRIERCN = "BarrierCN";
  public static String OPTIONS_MODE_BARRIERAN = "BarrierAN";
  /**
   * Barrier: 障碍性质：di=down-and-in,do=down-and-out,ui=up-and-in,uo=up-and-out
   */
  public static String BARRIER_DI = "di";
  /**
   * The first letter gives the direction (d down, u up) and the second whether the barrier knocks
   * in or out.
   */
  public static String BARRIER_DO = "do";
  public static String BARRIER_UI = "ui";
  public static String BARRIER_UO = "uo";
  /**
   * DoubleBarrier: 障碍性质：o=knock-out, i=knock-in
   */
  public static char DOUBLEBARRIER_OUT = 'o';
  /**
   * Double-barrier kinds are chars, so 'i' here does not equal the String "i" and does not match
   * the two-letter Barrier codes.
   */
  public static char DOUBLEBARRIER_IN = 'i';
  /**
   * BarrierCN,BarrierAN: 支付时间 h=触碰时, e=到期时
   */
  public static char BARRIERWITHOUTSTRIKE_PAYOFFATHIT = 'h';
  public static char BARRIERWITHOUTSTRIKE_PAYOFFATEXPIRY = 'e';

  public static String HESTON = "heston";

}
