/*
 * Holds the initial data for a vacation form as one flat object: identifying strings, creation and
 * update stamps, numeric settings such as the payment cycle, pay day and hours per day, and many
 * lookup lists of other entity types. When read with Gson, whose annotation the class uses,
 * unannotated fields match JSON keys by their exact names, capitals included. Every accessor only
 * reads or writes one field, with no checks or conversion, so object fields stay null, numbers 0
 * and the boolean false until set. A nested class describes one row of the vacation report and is
 * held in VacationList.
 */
package com.weldatix.mobile.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class WFAppInitDataVacation {

	private String AccountId;

	private String ItemId;
	
	public String getItemId() {
		return ItemId;
	}

	public void setItemId(String itemId) {
		this.ItemId = itemId;
	}

	// 单据编号
	private String Folio;

	// 描述
	private String Description;

	// 周期
	private int PaymentType;

	private String Name;

	private String UpdateUser;

	/**
	 * Update and creation times are kept as raw strings, so any date parsing or time-zone handling
	 * is up to the caller.
	 */
	private String UpdateTime;

	private String CreateUser;

	// 发起时间
	private String CreateTime;

	private String SubjectId;

	/**
	 * Status is an int with no constants defined here, so a missing value and an explicit 0 look
	 * the same; PaymentType and PayDay behave the same way.
	 */
	private int Status;

	/**
	 * As a double it holds fractional values such as 7.5; left unset it is 0.0, and dividing a
	 * number of hours by it then yields Infinity or NaN instead of throwing.
	 */
	private double DayHours;

	public boolean isManyVacation() {
		return isManyVacation;
	}

	public void setIsManyVacation(boolean isManyVacation) {
		this.isManyVacation = isManyVacation;
	}

	// 是否允许选择多个假期
	private boolean isManyVacation;

	// 几号发放
	private int PayDay;

	// 账户ID
	public String getAccountId() {
		return AccountId;
	}

	/**
	 * 一天几小时
	 * 
	 * @return
	 */
	public double getDayHours() {
		return DayHours;
	}

	public void setDayHours(double dayHours) {
		this.DayHours = dayHours;
	}

	/**
	 * 设置账户ID
	 * 
	 * @param accountId
	 */
	public void setAccountId(String accountId) {
		AccountId = accountId;
	}

	/**
	 * The annotation binds the JSON key LeaveMinHours to this lower-case field, which Gson would
	 * otherwise look up as leaveMinHours; being public, it is read directly without an accessor.
	 */
	@SerializedName("LeaveMinHours")
	public int leaveMinHours;

	/**
	 * Same binding for the overtime minimum under the key OverTimeMinHours; both minimums are
	 * whole numbers.
	 */
	@SerializedName("OverTimeMinHours")
	public int overTimeMinHours;

	// 假期报表
	public class WFAppInitDataVacationValue {
		/**
		 * Being a non-static inner class, a row created with new needs an enclosing
		 * WFAppInitDataVacation instance; its dates are kept as unparsed strings.
		 */
		private String BeginDate;
		private String EndDate;
		/**
		 * Surplus, Actual, Forecast and yiyong are stored independently; no code here derives one
		 * from the others, so they agree only if the sender made them agree.
		 */
		private double Surplus;
		private double Actual;
		private double Forecast;
		private int Year;
		private String VacationName;
		private double yiyong;
		/**
		 * Kept as a string, while the row's Year is an int that reads 0 when absent.
		 */
		private String VacationID;

		public String getBeginDate() {
			return BeginDate;
		}

		public void setBeginDate(String beginDate) {
			BeginDate = beginDate;
		}

		public String getEndDate() {
			return EndDate;
		}

		public void setEndDate(String endDate) {
			EndDate = endDate;
		}

		public double getSurplus() {
			return Surplus;
		}

		public void setSurplus(double surplus) {
			Surplus = surplus;
		}

		public double getActual() {
			return Actual;
		}

		public void setActual(double actual) {
			Actual = actual;
		}

		public double getForecast() {
			return Forecast;
		}

		public void setForecast(double forecast) {
			Forecast = forecast;
		}

		public int getYear() {
			return Year;
		}

		public void setYear(int year) {
			Year = year;
		}

		public String getVacationName() {
			return VacationName;
		}

		public void setVacationName(String vacationName) {
			VacationName = vacationName;
		}

		public double getYiyong() {
			return yiyong;
		}

		public void setYiyong(double yiyong) {
			this.yiyong = yiyong;
		}

		public String getVacationID() {
			return VacationID;
		}

		public void setVacationID(String vacationID) {
			VacationID = vacationID;
		}

	}
	/**
	 * Declared as ArrayList rather than List, so setRecords accepts only ArrayList instances; the
	 * getter hands back the same list object, so changes made through it alter this entity.
	 */
	private ArrayList<RecordsEntity> Records;

	public ArrayList<RecordsEntity> getRecords() {
		return Records;
	}

	public void setRecords(ArrayList<RecordsEntity> records) {
		Records = records;
	}

	/**
	 * Returns the stored list itself, or null if neither the setter nor deserialization filled it.
	 */
	public List<WFAppInitDataVacationValue> getVacationList() {
		return VacationList;
	}

	public void setVacationList(List<WFAppInitDataVacationValue> vacationList) {
		VacationList = vacationList;
	}

	// 假期列表
	private List<WFAppInitDataVacationValue> VacationList;

	/**
	 * CustomerList and SupplierList share the element type SupplierListEntity but are separate
	 * fields, each with its own accessors.
	 */
	private List<SupplierListEntity> CustomerList;

	public List<SupplierListEntity> getCustomerList() {
		return CustomerList;
	}

	public void setCustomerList(List<SupplierListEntity> customerList) {
		CustomerList = customerList;
	}


	/**
	 * 周期
	 * @return
	 */
	public int getPaymentType() {
		return PaymentType;
	}

	public void setPaymentType(int paymentType) {
		PaymentType = paymentType;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getUpdateUser() {
		return UpdateUser;
	}

	public void setUpdateUser(String updateUser) {
		UpdateUser = updateUser;
	}

	public String getUpdateTime() {
		return UpdateTime;
	}

	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}

	public String getCreateUser() {
		return CreateUser;
	}

	public void setCreateUser(String createUser) {
		CreateUser = createUser;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public int getPayDay() {
		return PayDay;
	}

	public void setPayDay(int payDay) {
		PayDay = payDay;
	}

	public String getFolio() {
		return Folio;
	}

	public void setFolio(String folio) {
		Folio = folio;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getSubjectId() {
		return SubjectId;
	}

	public void setSubjectId(String subjectId) {
		SubjectId = subjectId;
	}


	/**
	 * Plain strings rather than entities; null until set, so iterating it without a check throws
	 * NullPointerException.
	 */
	public List<String> getVacationTypeList() {
		return VacationTypeList;
	}

	public void setVacationTypeList(List<String> vacationTypeList) {
		VacationTypeList = vacationTypeList;
	}

	// 假期类型
	private List<String> VacationTypeList;

	public List<Items_NewEntity> getItems() {
		return Items;
	}

	public void setItems(List<Items_NewEntity> items) {
		Items = items;
	}

	/**
	 * Items, DataSourceItems, AssetsTypeList, TypeList and UsedList each hold a list of a
	 * different entity type and follow the same pattern: no copying, no null guard.
	 */
	private List<Items_NewEntity> Items;

	private List<DataSourceitemsEntity> DataSourceItems;

	public List<DataSourceitemsEntity> getDataSourceItems() {
		return DataSourceItems;
	}

	public void setDataSourceItems(List<DataSourceitemsEntity> dataSourceItems) {
		DataSourceItems = dataSourceItems;
	}

	public List<AssetsTypeListEntity> getAssetsTypeList() {
		return AssetsTypeList;
	}

	public void setAssetsTypeList(List<AssetsTypeListEntity> assetsTypeList) {
		AssetsTypeList = assetsTypeList;
	}

	private List<AssetsTypeListEntity> AssetsTypeList;

	public List<TypeListEntity> getTypeList() {
		return TypeList;
	}

	public void setTypeList(List<TypeListEntity> typeList) {
		TypeList = typeList;
	}

	private List<TypeListEntity> TypeList;

	public List<UsedListEntity> getUsedList() {
		return UsedList;
	}

	public void setUsedList(List<UsedListEntity> usedList) {
		UsedList = usedList;
	}

	private List<UsedListEntity> UsedList;

	public StandardCurrencyEntity getStandardCurrency() {
		return StandardCurrency;
	}
	public void setStandardCurrency(StandardCurrencyEntity standardCurrency) {
		StandardCurrency = standardCurrency;
	}

	private StandardCurrencyEntity StandardCurrency;
	public List<SupplierListEntity> getSupplierList() {
		return SupplierList;
	}
	public void setSupplierList(List<SupplierListEntity> supplierList) {
		SupplierList = supplierList;
	}

	private List<SupplierListEntity> SupplierList;
	public ExtEntity getProject() {
		return Project;
	}
	public void setProject(ExtEntity project) {
		Project = project;
	}
	public ExtEntity getCity() {
		return City;
	}
	public void setCity(ExtEntity city) {
		City = city;
	}
	public ExtEntity getBizPhase() {
		return BizPhase;
	}
	public void setBizPhase(ExtEntity bizPhase) {
		BizPhase = bizPhase;
	}
	public ExtEntity getBizType() {
		return BizType;
	}
	public void setBizType(ExtEntity bizType) {
		BizType = bizType;
	}

    /**
     * All four fields share the type ExtEntity, so the compiler will not catch a project value
     * passed to setCity or a similar swap; each setter stores exactly what it receives.
     */
    private ExtEntity Project;
    private ExtEntity City;
    private ExtEntity BizPhase;
    private ExtEntity BizType;

	public int getStatus() {
		return Status;
	}
	public void setStatus(int status) {
		Status = status;
	}
	public String getUnit() {
		return Unit;
	}
	public void setUnit(String unit) {
		Unit = unit;
	}
	/**
	 * Centers, ExchangeRates and Applications are typed ArrayList in both field and accessors,
	 * unlike the List-typed fields nearby.
	 */
	public ArrayList<CentersEntity> getCenters() {
		return Centers;
	}
	public void setCenters(ArrayList<CentersEntity> centers) {
		Centers = centers;
	}
	public ArrayList<ExchangeRatesEntity> getExchangeRates() {
		return ExchangeRates;
	}
	public void setExchangeRates(ArrayList<ExchangeRatesEntity> exchangeRates) {
		ExchangeRates = exchangeRates;
	}

	public ArrayList<ApplicationsEntity> getApplications() {
		return Applications;
	}
	public void setApplications(ArrayList<ApplicationsEntity> applications) {
		Applications = applications;
	}
	public List<AssetsSearchUserEntity> getAssetsSearchUser() {
		return AssetsSearchUser;
	}
	public void setAssetsSearchUser(List<AssetsSearchUserEntity> assetsSearchUser) {
		AssetsSearchUser = assetsSearchUser;
	}

	public List<ContractListEntity> getContractList() {
		return ContractList;
	}
	public void setContractList(List<ContractListEntity> contractList) {
		ContractList = contractList;
	}

	// 单位
	private String Unit;
	// 年度
	private List<YearsEntity> Years;
	public List<YearsEntity> getYears() {
		return Years;
	}
	public void setYears(List<YearsEntity> years) {
		Years = years;
	}
	// 研发中心
	private ArrayList<CentersEntity>  Centers;
	// 汇率
	private ArrayList<ExchangeRatesEntity> ExchangeRates;
	// 应用库
	private ArrayList<ApplicationsEntity> Applications;

	/**
	 * AssetsSearchUser and ContractList are List-typed and, like every other reference field here,
	 * stay null until set.
	 */
	private List<AssetsSearchUserEntity> AssetsSearchUser;
	// 合同
	private List<ContractListEntity> ContractList;
}
