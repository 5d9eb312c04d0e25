/*
 * Copies nine fields from a SportInfo onto a SportRecord2 and stores it through an xUtils
 * DbManager, which is built from HttpHelper's DAO configuration when the object is created.
 */
package com.example.insai.dao;

import com.example.insai.bean.SportInfo;
import com.example.insai.model.SportRecord2;
import com.example.insai.utils.HttpHelper;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class SportInfoDao {
    DbManager.DaoConfig config = HttpHelper.getDaoConfig();
    DbManager db = x.getDb(config);

    public void saveSportInfo(SportInfo info) {
        try {
            SportRecord2 record2 = new SportRecord2();
            record2.setId(info.getId());
            record2.setName(info.getName());
            record2.setNum(info.getNum());
            record2.setPng(info.getPng());
            record2.setGif(info.getGif());
            record2.setPlace(info.getPlace());
            record2.setProfiles(info.getProfiles());
            record2.setType(info.getType());
            record2.setInterval(info.getInterval());
            db.save(record2);
        } catch (DbException e) {
            // A DbException is only printed, so the caller is not told whether the save succeeded.
            e.printStackTrace();
        }
    }
}
