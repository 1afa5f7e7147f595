package com.elnorex.phonelocation.bean.eventbus;

import com.elnorex.phonelocation.net.net.common.vo.SosInfoVO;

/**
 * SOS calls I received (message tab).
 */
public class SosListEvent extends ListEvent<SosInfoVO> {
}
