/*
 * Holds the user-facing text for the demo notice, the key code dialog, key code re-send requests
 * and the update prompt, as public static strings that callers read directly. The placeholders
 * {code} and {email} are plain text here, so whoever shows a message must replace them; {email}
 * appears twice in one message.
 */
package lorrevel.musictrans;

public final class DemoStrings {
	public static String demoTitle = "MusicTrans DEMO";
	public static String demoMessage = "This is a DEMO version of MusicTrans.\n\nThe DEMO will run for about 2 minutes and then it will go to silence.\n\nIf you have purchased a license, use the Key icon to register your email and Key Code.";
	
	public static String licenseDialogTitle = "Key Code License Validation";
	/**
	 * {code} stands for the failure reason and nothing in this class fills it in.
	 */
	public static String licenseErrorMessage = "The email and/or key code cannot be validated.\n\nReason: {code}\n\nMusicTrans will continue running as DEMO.";
	public static String licenseVerifiedMessage = "Your license has been verified.  Thanks for your support";
	
	/**
	 * The two messages below that include it are built once when the class initializes, so
	 * reassigning it afterwards would not change them.
	 */
	private static String supportEmail = "Sam Example <sam@mail.example>";
	
	public static String purchaseLabel = "Purchase";
	public static String validateLabel = "Validate";
	public static String resendKeyCodeLabel = "Re-send Key Code";
	public static String resendKeyCodeTitle = "Key Code re-send request";
	public static String emailRequiredMessage = "You must supply your email address";
	public static String keyCodeRequestError = "Error requesting key code. Please write to " + supportEmail;
	public static String keyCodeSentMessage = "Your Key Code has been sent to {email}";
	public static String emailNotFoundMessage = "The email address {email} was not found.\nIf you purchased MusicTrans recently, you should receive your Key Code at {email} in a few minutes.\n\nPlease write to " + supportEmail + " if you still have not received your Key Code.";
	public static String licenseHelpText = "Enter the email address that you used to purchase MusicTrans and the Key Code that has been sent to that email address.";
	public static String emailLabel = "E-mail";
	public static String keyCodeLabel = "Key Code";
	public static String keyCodeValidationTitle = "Key Code Validation";
	/**
	 * Same text as emailRequiredMessage, but the two fields are separate, so editing one leaves
	 * the other unchanged.
	 */
	public static String emailRequiredText = "You must supply your email address";
	public static String keyCodeRequiredMessage = "You must supply your key code";
	
	public static String updateAvailableMessage = "There is a new version of MusicTrans available.  We recommend you to download and install the new version.";
	public static String updateAvailableTitle = "Update available";


}
