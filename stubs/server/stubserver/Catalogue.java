// Stand-in for the app's server, which can't be had here.
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's server: what a fresh server holds before any user registers. The plan
 * library, its moves and their steps, companies with departments, activities, notices and
 * evaluations, and the media files they name, served by this stand-in as plain placeholders.
 */
final class Catalogue {

	/** The media host the code names; the stand-in answers it through the JVM's http proxy. */
	static final String MEDIA = "http://assets.example:809//Resources/";
	static final long DAY = 24L * 3600 * 1000;

	static final class Move {
		int id, interval, num, type;
		String name, gif, png, place, profiles;
	}

	static final class Plan {
		int id;
		String label, img, value;
		int[] moves;
	}

	static final class Keyword {
		int id;
		String label, img, value;
	}

	static final class Company {
		String code, name;
		List<String> departments = new ArrayList<>();
	}

	static final class Act {
		int aid, hcoin;
		String name, code, company, gjctime, gjc, reward;
		long stime, etime;
		boolean review;
		/** user id to status: 1 joined, 0 waiting for review */
		Map<Integer, Integer> members = new LinkedHashMap<>();
	}

	static final class Notice {
		int id, type, aid, hCoin;
		String content;
		long ctime;
	}

	static final class Evaluation {
		int id;
		String name, img, url;
	}

	final Map<Integer, Move> moves = new LinkedHashMap<>();
	final Map<Integer, Plan> plans = new LinkedHashMap<>();
	final List<Keyword> places = new ArrayList<>();
	final List<Company> companies = new ArrayList<>();
	final List<Act> activities = new ArrayList<>();
	final List<Notice> notices = new ArrayList<>();
	final List<Evaluation> evaluations = new ArrayList<>();
	/** paths of the media files named above, as the request carries them with "//" collapsed */
	final Set<String> media = new LinkedHashSet<>();
	final String avatar = media("head/default.png");

	Catalogue(long t0) {
		// The five moves the guide screen stores on first run keep the ids and files it names.
		move(1, "001颈项争力", 3, 8000, 10, "颈部", "1.双手交叉抱于脑后；2.头向后用力，双手向前用力对抗，保持不动。", null);
		move(2, "002伸颈回望", 1, 2000, 20, "颈部", "1.身体保持正直；2.头部缓慢向左后方转动回望，还原后换另一侧。", null);
		move(3, "003仰头望掌", 1, 2000, 20, "颈部、肩部", "1.仰头时保持身体平衡；2.双手尽量向上方伸展，同时颈部尽量后仰。", "2016060713315298|2016060714452338");
		move(4, "004手背侧压颈", 3, 8000, 10, "颈部", "1.一手手背贴于头侧；2.头向手背方向用力，手背向内对抗，保持不动。", null);
		move(5, "005扩胸运动", 1, 2000, 20, "胸部、肩部", "1.两臂屈肘平举于胸前；2.两臂向后振动扩胸，还原时呼气。", null);
		move(6, "006绕臂", 1, 2000, 20, "肩部", "1.两臂侧平举；2.以肩为轴向前绕环，再向后绕环。", null);
		move(7, "007L字伸展", 1, 1600, 20, "肩部", "1.拉伸时上臂始终贴紧身体；2.手肘向后时吸气，还原时呼气。", "2016060714542236|2016060714543684");
		move(8, "008手臂环绕", 1, 2000, 20, "肩部、上臂", "1.两臂伸直侧平举；2.手臂做小幅度快速环绕。", null);
		move(9, "009体侧运动1", 1, 2500, 20, "腰背部、腹部", "1.一手叉腰，另一手上举；2.上体向叉腰一侧侧屈，还原后换另一侧。", null);
		move(10, "010体侧运动2", 1, 2500, 20, "腰背部、腹部", "1.侧屈时两腿自立，上体不要前倾或后仰或顶髋；2.避免用力过猛拉伤肌肉。", "2016060715052924|2016062911541555");
		move(11, "011体转运动", 1, 2000, 20, "腰背部", "1.两脚开立与肩同宽；2.上体向左右两侧转动，髋部保持不动。", null);
		move(12, "012展臂扭腰", 1, 2000, 20, "腰背部、肩部", "1.两臂侧平举；2.上体带动手臂向一侧扭转，还原后换另一侧。", null);
		move(13, "013腿肌伸展", 3, 8000, 10, "大腿后部", "1.一腿前伸脚跟着地；2.上体前倾，感受大腿后侧拉伸，保持不动。", null);
		move(14, "014正踢腿", 1, 1600, 20, "大腿前部、腹部", "1.上体保持正直；2.一腿伸直向前上方踢起，还原后换另一侧。", null);
		move(15, "015后踢腿", 1, 1600, 20, "大腿后部、臀部", "1.双手扶腰；2.小腿向后上方踢起，脚跟尽量触及臀部。", null);
		move(16, "016斜向后撤箭步蹲", 1, 2500, 20, "臀部、大腿", "1.一腿向斜后方撤步；2.屈膝下蹲，前腿膝盖不超过脚尖。", null);
		move(17, "017徒手深蹲", 1, 2000, 20, "腰背部、大腿前部", "1.保持挺胸收腹，腰背保持自立；2.下蹲后应尽量保持与地面平行。", "2016060716210484|2016060716211850");
		move(18, "018原地踏步", 1, 1600, 20, "全身", "1.踏步时脚掌先落地；2.注意调整呼吸均匀。", "2016060716235465|2016060716245220");
		// The video plan: each move's file is an mp4.
		String[] video = {"颈项争力", "扩胸运动", "体转运动", "体侧运动1", "腿肌伸展", "原地踏步"};
		String[] videoPlace = {"颈部", "胸部、肩部", "腰背部", "腰背部、腹部", "大腿后部", "全身"};
		for (int i = 0; i < video.length; i++) {
			Move m = move(19 + i, String.format("%03d", 19 + i) + video[i], 3, 30000, 1, videoPlace[i], "1.跟随视频完成动作；2.动作舒缓，呼吸均匀。", null);
			m.gif = media("video/" + m.id + ".mp4");
		}

		plan(9, "基础版工间操", "适合每天练习的五个基础动作", 3, 7, 10, 17, 18);
		plan(10, "强化版工间操", "运动量更大的强化动作", 5, 12, 14, 15, 16, 17);
		plan(11, "颈部版工间操", "缓解颈部疲劳", 1, 2, 3, 4);
		plan(12, "肩部版工间操", "放松肩部肌肉", 5, 6, 7, 8);
		plan(13, "躯干版工间操", "活动腰背和躯干", 9, 10, 11, 12, 13);
		plan(15, "陈立新办公室六步操", "跟随视频的六步操", 19, 20, 21, 22, 23, 24);

		String[] placeNames = {"颈部", "肩部", "腰背部", "腿部", "全身"};
		for (int i = 0; i < placeNames.length; i++) {
			Keyword k = new Keyword();
			k.id = i + 1;
			k.label = placeNames[i];
			k.img = media("place/" + k.id + ".png");
			k.value = placeNames[i] + "锻炼";
			places.add(k);
		}

		company("10001", "示例科技有限公司", "技术部", "市场部", "人力资源部", "财务部");
		company("10002", "样例健康管理中心", "运营部", "客服部", "行政部");

		act(1, "工间操打卡月", "GJC101", "示例科技有限公司", t0 - 7 * DAY, t0 + 23 * DAY, false, 5);
		act(2, "部门健步挑战赛", "GJC202", "示例科技有限公司", t0 - 3 * DAY, t0 + 27 * DAY, true, 10);
		act(3, "冬季工间操比赛", "GJC303", "样例健康管理中心", t0 - 60 * DAY, t0 - 30 * DAY, false, 5);
		act(4, "周末拉伸计划", "GJC404", "样例健康管理中心", t0 + 3 * DAY, t0 + 33 * DAY, false, 3);

		notice(1, 1, t0 - 3 * DAY, "欢迎使用，每天坚持做工间操可以获得经验值。", 0, 0);
		notice(2, 4, t0 - 2 * DAY, null, 0, 50);
		notice(3, 5, t0 - DAY, null, 1, 0);
		notice(5, 5, t0 - 2 * 3600 * 1000, null, 4, 0);
		notice(4, 1, t0 - 3600 * 1000, "每天上午和下午各完成一次工间操，可获得全部运动经验值。", 0, 0);

		evaluation(1, "颈椎健康自测");
		evaluation(2, "久坐风险评估");
		evaluation(3, "体态评估");
	}

	private Move move(int id, String name, int type, int interval, int num, String place, String profiles, String files) {
		Move m = new Move();
		m.id = id;
		m.name = name;
		m.type = type;
		m.interval = interval;
		m.num = num;
		m.place = place;
		m.profiles = profiles;
		String png = files == null ? "m" + id + "p" : files.split("\\|")[0];
		String gif = files == null ? "m" + id + "g" : files.split("\\|")[1];
		m.png = media("action/" + png + ".png");
		m.gif = media("action/" + gif + ".gif");
		// The steps getmovementelement gives: one picture per step of the profile.
		for (int i = 1; i <= steps(m).length; i++) {
			media("element/" + id + "_" + i + ".png");
		}
		moves.put(id, m);
		return m;
	}

	static String[] steps(Move m) {
		return m.profiles.split("；");
	}

	private void plan(int id, String label, String value, int... moveIds) {
		Plan p = new Plan();
		p.id = id;
		p.label = label;
		p.value = value;
		p.img = media("plan/" + id + ".png");
		p.moves = moveIds;
		plans.put(id, p);
	}

	private void company(String code, String name, String... departments) {
		Company c = new Company();
		c.code = code;
		c.name = name;
		for (String d : departments) {
			c.departments.add(d);
		}
		companies.add(c);
	}

	private void act(int aid, String name, String code, String company, long stime, long etime, boolean review, int hcoin) {
		Act a = new Act();
		a.aid = aid;
		a.name = name;
		a.code = code;
		a.company = company;
		a.stime = stime;
		a.etime = etime;
		a.review = review;
		a.hcoin = hcoin;
		a.gjctime = "10:30,15:30";
		a.gjc = plans.get(9).label;
		a.reward = "活动期间每完成一次工间操奖励" + hcoin + "H币";
		activities.add(a);
	}

	private void notice(int id, int type, long ctime, String text, int aid, int hCoin) {
		Notice n = new Notice();
		n.id = id;
		n.type = type;
		n.ctime = ctime;
		n.aid = aid;
		n.hCoin = hCoin;
		n.content = text;
		notices.add(0, n);
	}

	private void evaluation(int id, String name) {
		Evaluation e = new Evaluation();
		e.id = id;
		e.name = name;
		e.img = media("evaluation/" + id + ".png");
		// The evaluation screen appends the user id to this address.
		e.url = "http://assets.example:809/eva/" + id + ".html?userId=";
		evaluations.add(e);
	}

	private String media(String path) {
		media.add("/Resources/" + path);
		return MEDIA + path;
	}

	/** A plain placeholder for a media path: a small solid image, or a minimal mp4 / apk. */
	static byte[] placeholder(String path) throws IOException {
		if (path.endsWith(".mp4")) {
			// an ftyp box and nothing else
			return new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
					'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
		}
		if (path.endsWith(".apk")) {
			// an empty zip archive
			byte[] zip = new byte[22];
			zip[0] = 'P';
			zip[1] = 'K';
			zip[2] = 5;
			zip[3] = 6;
			return zip;
		}
		BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 8; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, path.endsWith(".gif") ? "gif" : "png", out);
		return out.toByteArray();
	}
}
