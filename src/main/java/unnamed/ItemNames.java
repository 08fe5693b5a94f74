package unnamed;

/** The labels and messages of the game. */
public final class ItemNames {
	public static String[] buttonLabels = { "Đăng ký", "Đ.ký" };
	public static String[] labels = { "Cấp độ: " };
	public static String[] menuLabels = { "Đăng nhập", "Đ.nhập" };
	public static String[] validationErrors = { "Bạn chưa nhập tên tài khoản.", "Bạn chưa nhập mật khẩu.",
			"Bạn chưa nhập lại mật khẩu.", "Mật khẩu nhập lại không khớp." };
	/** The farm's items 101..110 (107..110: the food of gà, bò, dê, chó). */
	public static String[] names = { "Phân bón", "Thuốc trừ sâu", "Thuốc diệt cỏ", "Thuốc bổ", "Thuốc tiêu chảy",
			"Thuốc cúm", "gà", "bò", "dê", "chó" };
	public static String[] feedPrompts = { "Cho bò ăn ?", "Cho dê ăn ?", "Cho chó ăn ?" };
}
