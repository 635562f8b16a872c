/*
 * Holds constants shared across the app: text values such as action names and messages, menu IDs
 * kept as decimal strings, subscriber-type flags and two integer sentinels. Nothing here has
 * behaviour, and other code reads the fields directly. A menu ID becomes a number through
 * Integer.parseInt before it is compared with Global.CurrMenuID, as clsBalanceTransfer does with
 * mnuHUBTOLCO. Any edit to a value reaches every place that uses it.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

public class Variables {

    /**
     * Text values are used exactly as written, so case, spaces and hyphens are part of each value.
     */
    public static final String ActivateConnection = "Activate Connection";
    public static final String RePairing = "Re-Pairing";
    /**
     * These six menu IDs run from 568 to 573, and each has an Rsoft counterpart below.
     */
    public static final String mnuResendPairingCommand = "570";
    public static final String mnuResendEntitlementCommand = "569";
    public static final String mnuResendActivateCommand = "568";
    public static final String mnuResendDeactivateCommand = "571";
    public static final String mnuReAddCard = "573";
    public static final String mnuPreActivationCommand = "572";

    /**
     * Each Rsoft ID is its plain counterpart plus 6. For example, mnuResendPairingCommand is 570
     * and mnuResendPairingCommandRsoft is 576, so the two sets cover 568 to 573 and 574 to 579
     * without overlap.
     */
    public static final String mnuResendPairingCommandRsoft = "576";
    public static final String mnuResendEntitlementCommandRsoft = "575";
    public static final String mnuResendActivateCommandRsoft = "574";
    public static final String mnuResendDeactivateCommandRsoft = "577";
    public static final String mnuReAddCardRsoft = "579";
    public static final String mnuPreActivationCommandRsoft = "578";


    public static final String DeActivateConnection = "DeActivate Connection";
    public static final String TemporaryDeActivate = "Temporary DeActivate";
    public static final String AddBalance = "Add Balance";
    public static final String AddMoney = "Add Money";
    public static final String SubscriberTransactions = "Subscriber Transactions";
    public static final String CASProvisioningLog = "Command Provisioning Log";
    public static final String ManageProducts = "Manage Products";
    public static final String ExtendProduct = "Extend Product";
    public static final String ReFresh = "Re-Fresh";
    public static final String UpdateSubDetails = "Update Subscriber Details";
    public static final String STBHistory = "STB History";
    public static final String SmartCardHistory = "SmartCard History";
    public static final String ReEntitlement = "Re-Entitlement";
    public static final String ReActivate = "Re-Activate";
    public static final String ReDeactivate = "Re-Deactivate";
    public static final String Pair = "Pair";
    public static final String DePair = "De-Pair";
    public static final String Resume = "Resume";
    public static final String Pause = "Pause";
    public static final String STBVCReplace = "STB-VC Replace";
    public static final String PreActivation = "Pre-Activation";

    public static final String SelectBank = "Select Bank";
    public static final String SelectAccount = "Select Account";
    public static final String UploadDocument = "Upload KYC";

    public static final String RenewSubscription = "Renew Subscription";
    public static final String DeAllocate = "De-Allocate";
    public static final String ReAddCard = "Re-Add Card";
    public static final String ReSetPIN = "Re-Set PIN";
    public static final String SetProductRenewal = "Set Product Renewal";

    public static final String SetRenewalStatusAuto = "Set Auto Renewal";
    public static final String SetRenewalStatusManual = "Set Manual Renewal";

    public static final String NoProductToRenew = "No Product To Renew";
    public static final String DataNotFound = "Data Not Found";
    public static final String NoPermissonMsg = "You Don't have Permission";

    /**
     * Subscriber-type flags are the strings "1" and "0", not ints, so compare them with equals
     * against string data.
     */
    public static final String PostPaidSubscriber = "1";
    public static final String PrePaidSubscriber = "0";

    /**
     * Every menu ID in this class parses to a positive number, so 0 and -1 can never be mistaken
     * for a real menu after Integer.parseInt.
     */
    public static final int NoMenuID = 0;
    public static final int NoPermission = -1;


    //region "MenuID"
    public static final String mnuActivateConnections = "298";
    /**
     * The IDs in this region are decimal strings to be parsed before comparing with an int. Some
     * values repeat, as noted below.
     */
    public static final String mnuAuthDeauthcardforProduct = "348";
    public static final String mnuCommandProvisioningLog = "233";
    public static final String mnuDeactivateConnections = "299";
    /**
     * This shares 229 with mnuReportSubOperatorLedger, so a numeric check for either ID also
     * matches the other.
     */
    public static final String mnuLedgerDetails = "229";
    public static final String mnuAddMoney = "424";
    public static final String mnuTempDeactivateConnections = "536";
    public static final String mnuTemporarySuspension = "475";
    public static final String mnuResumeServices = "474";
    public static final String mnuAutoRenewStatusPostpaid = "512";

    public static final String mnuAutoRenewStatusBqChWisePostpaid = "533";


    /**
     * This shares 297 with mnuPostExpiring, so a check on either value cannot tell the two apart.
     */
    public static final String mnuReauthorizecardforProduct = "297";
    public static final String mnuRefreshCard = "300";
    public static final String mnuReportSTBHistory = "82";
    public static final String mnuReportSubOperatorLedger = "229";
    public static final String mnuReportVCHistory = "83";
    public static final String mnuReportSubsLedger = "86";
    public static final String mnuUpdateAddress = "38";
    public static final String mnuResetPINCode = "151";
    public static final String mnuPostExpiring = "297";
    public static final String mnuMSOTOHUB = "467";
    /**
     * clsBalanceTransfer compares against this ID: when Global.CurrMenuID is 468, its
     * balance-transfer requests send different account-type criteria.
     */
    public static final String mnuHUBTOLCO = "468";
    public static final String mnuLCOTOCustomer = "469";
    public static final String mnuPairingDeParing = "149";
    public static final String mnuSTBVCReplace = "315";
    public static final String mnuSTBVCDeallocation = "373";


    public static final String mnuAuthorizeCardsProductsto = "452";
    public static final String mnuJobTo = "451";
    /**
     * This shares 144 with mnuCAS_SMS.
     */
    public static final String mnuCASFunctions = "144";
    public static final String mnuNewDummySubscriber = "510";
    /**
     * Unlike the other IDs, this field is not final, so it can be reassigned at runtime and every
     * read sees the latest value.
     */
    public static String mnuCAS_SMS = "144";
    public static final String mnuRevCollStatsReport = "116";
    public static final String mnuSmsManage = "450";
    public static final String mnuSMSProvisioningLog = "453";
    public static final String mnuSmsManagerResendCASCommands = "454";
    public static final String mnuResendCASCommands = "256";
    public static final String mnuChangePwd = "292";
    public static final String mnuPayOnline = "417";
    public static final String mnuSubOperator = "175";
    public static final String mnuManageSubscriber = "487";
    public static final String mnuReportLCOBills = "543";
    public static final String mnuReportLCOReceipts = "544";
    public static final String mnuReport = "66";
    public static final String mnuAccountBalanceTransferDetail = "471";
    public static final String mnuPreExpiring = "545";

}
