/*
 * Reads a skin configuration XML document, either from the app's assets or from a skin package
 * unpacked into UnzipUtils.customZipPath, and turns it into a SkinConfig. Every reading path hands
 * its stream to parseSkinConfig, which walks the pull-parser events, builds styles, labels,
 * buttons, worksheets, worktabs and properties, and closes the stream. loadSkin and
 * installSkinPackage (through loadSkinFromStream) persist the result with CommonUtils.saveObject
 * under the name oncon_skin, while readSkinFromAssets only returns it. loadDefaultSkin and
 * hasDefaultSkin look for a fixed .skin file in the same unpack directory, and loadDefaultSkin
 * passes it to SkinManager.
 */
package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 皮肤加载类
 */
public class SkinLoader {
	/**
	 * 应用皮肤
	 * 
	 * @param context
	 *            上下文
	 * @param filePath
	 *            皮肤配置文件路径
	 * 
	 */
	public static void loadSkin(Context context, String filePath) {
		InputStream is;
		// A missing asset or a read failure ends in a printed stack trace, and nothing is saved
		// then.
		try {
			is = context.getResources().getAssets().open(filePath);
			SkinConfig config = parseSkinConfig(is);
			// A null config means parsing failed, so saveObject is not called.
			if (config != null) {
				// The application instance, not the context passed in, is given to saveObject.
				CommonUtils.saveObject(config, "oncon_skin", MyApplication.instance);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 从资源文件中获取配置文件
	 * 
	 * @param context
	 *            上下文
	 * @param filePath
	 *            皮肤配置文件路径
	 * @return 皮肤配置，失败时为null
	 */
	public static SkinConfig readSkinFromAssets(Context context, String filePath) {
		InputStream is;
		// Unlike loadSkin this only parses: the result is returned but not saved, and stays null
		// if the asset cannot be opened or parsed.
		SkinConfig config = null;
		try {
			is = context.getResources().getAssets().open(filePath);
			config = parseSkinConfig(is);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return config;
	}

	/**
	 * 加载默认皮肤包
	 * 
	 */
	public static void loadDefaultSkin() {

		// The file name is appended directly, so customZipPath has to end with a path separator
		// for the file to lie inside that directory.
		File zipFile = new File(UnzipUtils.customZipPath + "BlackFantacy"
				+ ".skin");
		// Without the package the method returns before SkinManager is called, so no callback
		// runs.
		if (!zipFile.exists()) {
			// 皮肤包文件不存在
			return;
		}
		// SkinManager receives the absolute path of the package; the callback methods have no
		// bodies here.
		SkinManager.getInstance().loadSkin(zipFile.getAbsolutePath(),
				new SkinLoadCallback() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess() {

					}

					@Override
					public void onFailure() {

					}
				});

	}

	/**
	 * 安装自定义皮肤包
	 * 
	 * @param skinPkg
	 *            皮肤包文件
	 * @return 解压失败时为false
	 */
	public static boolean installSkinPackage(File skinPkg) {
		boolean success = true;
		// Any exception while unpacking, not only IOException, makes the method return false
		// before the config file is read.
		try {
			// 解压自定义皮肤包到皮肤目录，准备应用皮肤
			UnzipUtils.unzip(skinPkg.getAbsolutePath(),
					UnzipUtils.customZipPath, true);
		} catch (Exception e) {
			success = false;
			e.printStackTrace();
			return success;
		}
		// Once unpacking has succeeded the result stays true: a missing or unparsable config file
		// is only printed or logged.
		try {
			Log.d(AppConstants.defaultError, "unzip is " + true);

			// 应用皮肤
			InputStream is;
			// The config is read from oncon-skin-config.xml at the top of the unpack directory,
			// built by the same plain concatenation as the default skin path.
			File file = new File(UnzipUtils.customZipPath
					+ "oncon-skin-config.xml");
			try {
				is = new FileInputStream(file);
				// loadSkinFromStream closes the stream through parseSkinConfig and saves the
				// config only when parsing succeeded.
				loadSkinFromStream(is);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * 解析皮肤配置文件，输入流在解析结束后关闭
	 * 
	 * @param inStream
	 *            配置文件输入流
	 * @return 皮肤配置，解析失败时为null
	 */
	public static SkinConfig parseSkinConfig(InputStream inStream) {

		SkinConfig config;
		XmlPullParser xmlPullParser;

		// A null stream returns null at once; this is before the try, so the finally block does
		// not run and nothing is closed.
		if (inStream == null)
			return null;
		try {
			// 获取XmlPullParser,XML处理器
			xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();

			// 指定要解析的XML数据
			xmlPullParser.setInput(inStream, "utf-8");

			// 处理产生的事件
			int event = xmlPullParser.getEventType();

			// config is created only on START_DOCUMENT, which getEventType reports first after
			// setInput, so it is non-null for every later event.
			config = null;
			// Each of these holds the element currently being built: its START_TAG creates it and
			// its END_TAG stores it in the parent object, usually clearing it afterwards.
			TextPair docDescription = null;
			StyleSet styles = null;
			StyleEntry style = null;

			ResponseData component = null;
			ButtonItem buttonItem = null;

			GroupCache worksheet = null;
			Worktab worksheetItem = null;

			WorkData workData = null;
			PropertyItem property = null;

			while (event != XmlPullParser.END_DOCUMENT) {
				// getName is null for non-tag events; only the START_TAG and END_TAG branches use
				// it.
				String name = xmlPullParser.getName();

				switch (event) {
				case XmlPullParser.START_DOCUMENT: // 文档开始事件
					config = new SkinConfig();
					break;
				case XmlPullParser.END_DOCUMENT: // 文档结束事件

					break;
				case XmlPullParser.START_TAG: // 开始元素事件
					if ("docdescription".equalsIgnoreCase(name)) { // 处理docdescription
						docDescription = new TextPair();

					} else if ("createtime".equalsIgnoreCase(name)) { // 处理createtime字段
						// createtime and version fill the last docdescription seen; that object is
						// never cleared, so such tags anywhere after it still write into it, and
						// before any docdescription they are ignored.
						if (docDescription != null) {
							// nextText reads the element's text and leaves the parser on its
							// END_TAG, which the next() call at the end of the loop then passes
							// over.
							docDescription.text = xmlPullParser.nextText();
						}

					} else if ("version".equalsIgnoreCase(name)) { // 处理 version
																	// 字段
						if (docDescription != null) {
							docDescription.title = xmlPullParser.nextText();
						}

					} else if ("styles".equalsIgnoreCase(name)) { // 处理styles
						styles = new StyleSet();

					} else if ("style".equalsIgnoreCase(name)) { // 处理style
						style = new StyleEntry();

						for (int i = 0, n = xmlPullParser.getAttributeCount(); i < n; i++) {
							String attribute = xmlPullParser.getAttributeName(i);
							String value = xmlPullParser.getAttributeValue("",
									attribute);

							if ("name".equalsIgnoreCase(attribute)) { // name 属性
								style.name = value;
							}
						}

					} else if ("font".equalsIgnoreCase(name)) { // 处理font
						// font and background-img only set fields on the current style, so with no
						// style held their attributes are dropped; attribute names match
						// case-insensitively, so fontName and FONTNAME both apply.
						for (int i = 0, n = xmlPullParser.getAttributeCount(); i < n; i++) {
							String attribute = xmlPullParser.getAttributeName(i);
							String value = xmlPullParser.getAttributeValue("",
									attribute);

							if (style != null) {
								if ("color".equalsIgnoreCase(attribute)) { // color
																			// 属性
									style.color = value;

								} else if ("fontName"
										.equalsIgnoreCase(attribute)) { // fontName
																		// 属性
									style.fontName = value;

								} else if ("noselectedcolor"
										.equalsIgnoreCase(attribute)) { // noselectedcolor
																		// 属性
									style.noSelectedColor = value;

								} else if ("selectedcolor"
										.equalsIgnoreCase(attribute)) { // selectedcolor
																		// 属性
									style.selectedColor = value;

								} else if ("size".equalsIgnoreCase(attribute)) { // size
																					// 属性
									style.size = value;

								}
							}
						}

					} else if ("background-img".equalsIgnoreCase(name)) { // 处理background-img
						for (int i = 0, n = xmlPullParser.getAttributeCount(); i < n; i++) {
							String attribute = xmlPullParser.getAttributeName(i);
							String value = xmlPullParser.getAttributeValue("",
									attribute);

							if (style != null) {
								if ("url".equalsIgnoreCase(attribute)) { // url
																			// 属性
									style.backgroundUrl = value;

								}
							}
						}

					} else if ("component:label".equalsIgnoreCase(name)) { // 处理
																			// component:label
						component = new ResponseData();

						// The label's layout, name and style attributes land in token, status and
						// message; status later becomes its key in config.components.
						for (int i = 0, n = xmlPullParser.getAttributeCount(); i < n; i++) {
							String attribute = xmlPullParser.getAttributeName(i);
							String value = xmlPullParser.getAttributeValue("",
									attribute);

							if ("layout".equalsIgnoreCase(attribute)) { // layout
																		// 属性
								component.token = value;

							} else if ("name".equalsIgnoreCase(attribute)) { // name
																				// 属性
								component.status = value;

							} else if ("style".equalsIgnoreCase(attribute)) { // style
																				// 属性
								component.message = value;

							}
						}

					} else if ("button".equalsIgnoreCase(name)) { // 处理 button
						buttonItem = new ButtonItem();

						// Several button fields take the same value as aliases, for example
						// onclick fills onClick, action and code alike; noselectedimg and
						// selectedimg are matched but store nothing.
						for (int i = 0, n = xmlPullParser.getAttributeCount(); i < n; i++) {
							String attribute = xmlPullParser.getAttributeName(i);
							String value = xmlPullParser.getAttributeValue("",
									attribute);

							// autorefresh and noSignin become true only for the text true in any
							// letter case, so yes or 1 gives false; each appid is also put into
							// WebAppSync.appIds with the id as both key and value.
							if ("displayName".equalsIgnoreCase(attribute)) { // displayName
																				// 属性
								buttonItem.displayName = buttonItem.title = buttonItem.titleKey = value;

							} else if ("firstdisplay"
									.equalsIgnoreCase(attribute)) { // firstdisplay
																	// 属性
								buttonItem.firstDisplay = value;

							} else if ("name".equalsIgnoreCase(attribute)) { // name
																				// 属性
								buttonItem.name = buttonItem.webTag = value;

							} else if ("noselectedimg"
									.equalsIgnoreCase(attribute)) { // noselectedimg
																	// 属性

							} else if ("onclick".equalsIgnoreCase(attribute)) { // onclick
																				// 属性
								buttonItem.onClick = buttonItem.action = buttonItem.code = value;

							} else if ("selectedimg"
									.equalsIgnoreCase(attribute)) { // selectedimg
																	// 属性

							} else if ("transactkey"
									.equalsIgnoreCase(attribute)) { // transactkey
																	// 属性
								buttonItem.transactKey = value;

							} else if ("type".equalsIgnoreCase(attribute)) { // type
																				// 属性
								buttonItem.type = value;

							} else if ("url".equalsIgnoreCase(attribute)) { // url
																			// 属性
								buttonItem.url = buttonItem.link = value;

							} else if ("wks".equalsIgnoreCase(attribute)) { // wks
																				// 属性
								buttonItem.worksheetName = buttonItem.navigationWorksheet = value;

							} else if ("align".equalsIgnoreCase(attribute)) { // align
																				// 属性
								buttonItem.align = buttonItem.position = value;

							} else if ("index".equalsIgnoreCase(attribute)) { // index
																				// 属性
								buttonItem.index = buttonItem.order = value;

							} else if ("appid".equalsIgnoreCase(attribute)) { // appid
																				// 属性
								buttonItem.appId = value;

								// 记录appId
								WebAppSync.appIds.put(value, value);

							} else if ("autorefresh"
									.equalsIgnoreCase(attribute)) { // autorefresh
																	// 属性
								buttonItem.autoRefresh = buttonItem.reloadOnShow = "true".equalsIgnoreCase(value);

							} else if ("noSignin".equalsIgnoreCase(attribute)) { // noSignin
																					// 属性
								buttonItem.noSignIn = "true".equalsIgnoreCase(value);

							}
						}

					} else if ("worksheet".equalsIgnoreCase(name)) { // 处理 worksheet
						// Only the name attribute is kept, as title; displayName and style are
						// matched but ignored.
						worksheet = new GroupCache();

						for (int i = 0, n = xmlPullParser.getAttributeCount(); i < n; i++) {
							String attribute = xmlPullParser.getAttributeName(i);
							String value = xmlPullParser.getAttributeValue("",
									attribute);

							if ("displayName".equalsIgnoreCase(attribute)) { // displayName
																				// 属性

							} else if ("name".equalsIgnoreCase(attribute)) { // name
																				// 属性
								worksheet.title = value;

							} else if ("style".equalsIgnoreCase(attribute)) { // style
																				// 属性

							}
						}

					} else if ("worktab".equalsIgnoreCase(name)) { // 处理 worktab
						// A worktab is stored in the open worksheet's itemMap at its end tag only
						// when its name is non-empty.
						worksheetItem = new Worktab();

						for (int i = 0, n = xmlPullParser.getAttributeCount(); i < n; i++) {
							String attribute = xmlPullParser.getAttributeName(i);
							String value = xmlPullParser.getAttributeValue("",
									attribute);

							if ("displayName".equalsIgnoreCase(attribute)) { // displayName
																				// 属性

							} else if ("name".equalsIgnoreCase(attribute)) { // name
																				// 属性
								worksheetItem.name = value;

							}
						}

					} else if ("workdata".equalsIgnoreCase(name)) { // 处理 workData
						workData = new WorkData();

					} else if ("property".equalsIgnoreCase(name)) { // 处理 property
						property = new PropertyItem();

						for (int i = 0, n = xmlPullParser.getAttributeCount(); i < n; i++) {
							String attribute = xmlPullParser.getAttributeName(i);
							String value = xmlPullParser.getAttributeValue("",
									attribute);

							if ("name".equalsIgnoreCase(attribute)) { // name 属性
								property.name = value;

							} else if ("value".equalsIgnoreCase(attribute)) { // value
																				// 属性
								property.value = value;

							}
						}

					}
					break;
				case XmlPullParser.END_TAG: // 元素结束事件
					if (config != null) {
						if ("docdescription".equalsIgnoreCase(name)) {
							if (docDescription != null) {
								config.docDescription = docDescription;
							}

						} else if ("style".equalsIgnoreCase(name)) {
							// A style is stored only inside a styles element and with a non-empty
							// name; otherwise it stays held, and later font or background-img tags
							// keep writing into it until the next style tag replaces it.
							if (styles != null && style != null
									&& !CommonUtils.isEmpty(style.name)) {
								styles.entries.put(style.name, style);
								style = null;
							}

						} else if ("styles".equalsIgnoreCase(name)) {
							// The styles set is attached at its end tag; it is the same object the
							// style entries were put into, so entries stored before are included.
							if (styles != null)
								config.styles = styles;

						} else if ("button".equalsIgnoreCase(name)) { // 处理
																		// button
							if (component != null && buttonItem != null) {
								// A button goes to the held label's params whenever a label is
								// held, even inside a worksheet; only with no label held does it
								// go to the open worksheet's items, keyed by the button's name.
								component.params.put(buttonItem.name,
										buttonItem);
								buttonItem = null;

							} else if (buttonItem != null
									&& worksheet != null) {
								worksheet.items.put(buttonItem.name,
										buttonItem);
								buttonItem = null;

							}

						} else if ("component:label".equalsIgnoreCase(name)) { // 处理
																				// component:label
							if (component != null && worksheet == null) {
								// Labels become top-level components only when no worksheet is
								// held; a label inside a worksheet is not stored and stays held,
								// so the buttons after it in that worksheet go to its params.
								config.components.put(component.status,
										component);
								component = null;

							}

						} else if ("worksheet".equalsIgnoreCase(name)) { // 处理
																			// worksheet
							if (worksheet != null && !CommonUtils.isEmpty(worksheet.title)) {
								// A worksheet without a title is neither stored nor cleared, so
								// the worktabs and buttons after it still go to it until a new
								// worksheet tag replaces it.
								config.worksheets.put(worksheet.title,
										worksheet);
								worksheet = null;

							}

						} else if ("worktab".equalsIgnoreCase(name)) { // 处理
																		// worktab
							if (worksheet != null && worksheetItem != null
									&& !CommonUtils.isEmpty(worksheetItem.name)) {
								worksheet.itemMap.put(worksheetItem.name,
										worksheetItem);
								worksheetItem = null;

							}

						} else if ("workdata".equalsIgnoreCase(name)) { // 处理
																			// workData
							if (workData != null)
								config.workData = workData;

						} else if ("property".equalsIgnoreCase(name)) { // 处理
																			// property
							if (property != null && workData != null
									&& !CommonUtils.isEmpty(property.name)) {
								// Properties are added to the workData object itself, and that
								// same object is attached to config at the workdata end tag, so
								// the entries are present whichever step comes first.
								workData.properties.put(property.name, property);
								property = null;

							}

						}
					}
					break;
				}

				// 获取下一个节点
				event = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			// Parser, I/O and any other exception alike are logged and return null, dropping
			// whatever was built so far.
			Log.e(AppConstants.defaultError, e.getMessage(), e);
			return null;

		} catch (IOException e) {
			Log.e(AppConstants.defaultError, e.getMessage(), e);
			return null;

		} catch (Exception e) {
			Log.e(AppConstants.defaultError, e.getMessage(), e);
			return null;

		} finally {
			try {
				// Once a non-null stream has arrived it is closed on every path, including the
				// error returns; a failure to close is only logged.
				inStream.close();

			} catch (IOException e) {
				Log.e(AppConstants.defaultError, e.getMessage(), e);

			}
		}

		return config;
	}

	/**
	 * 是否存在默认皮肤
	 * 
	 * @return 默认皮肤包文件存在时为true
	 */
	public static boolean hasDefaultSkin() {
		// Checks the same fixed package path that loadDefaultSkin loads.
		File zipFile = new File(UnzipUtils.customZipPath + "BlackFantacy"
				+ ".skin");
		if (zipFile.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * 解析皮肤配置并保存
	 */
	public static SkinConfig loadSkinFromStream(InputStream is) {
		// Unlike readSkinFromAssets this saves a parsed config and also returns it; null means
		// parsing failed and nothing was saved.
		SkinConfig config = parseSkinConfig(is);
		if (config != null)
			CommonUtils.saveObject(config, "oncon_skin", MyApplication.instance);

		return config;
	}

}
